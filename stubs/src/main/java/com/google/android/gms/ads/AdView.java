// Stand-in for the mobile-ads banner AdView: an empty View of banner height (50dp unless the
// layout fixes it). loadAd only records and logs the request; nothing is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private static final String TAG = "AdView";
    private static final int BANNER_HEIGHT_DP = 50;

    private AdRequest mAdRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        mAdRequest = adRequest;
        Log.d(TAG, "loadAd: " + mAdRequest);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int banner = Math.round(BANNER_HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(banner, heightMeasureSpec));
    }
}
