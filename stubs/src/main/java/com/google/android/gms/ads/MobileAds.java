// Stand-in for the mobile-ads MobileAds entry point: initialize only logs the app id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private static final String TAG = "MobileAds";

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.d(TAG, "initialize: " + applicationId);
    }
}
