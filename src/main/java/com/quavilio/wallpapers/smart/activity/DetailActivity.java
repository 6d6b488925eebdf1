/*
 * Shows a detail screen with a collapsing toolbar, a backdrop image, a share button and a bottom
 * banner ad that premium users do not see. onCreate binds the views and sets up Mobile Ads. It
 * then loads the banner or hides it, and sets the toolbar to an empty title with an up arrow. Up
 * and back both finish the screen, playing the shared-element return transition on Lollipop and
 * later. Helpers load the preset's full or small image into the backdrop, send a plain-text share,
 * and toggle the share button. A transition listener hides the button when a shared-element enter
 * transition starts.
 */
package com.quavilio.wallpapers.smart.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Transition;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.model.Preset;
import com.quavilio.wallpapers.smart.util.PremiumChecker;
import com.squareup.picasso.Picasso;

public class DetailActivity extends AppCompatActivity{
    private static final String TAG = "DetailActivity";

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.backdrop)
    ImageView mBackdropImageView;
    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @Bind(R.id.shareFab)
    FloatingActionButton mShareFab;
    ImageView mPhotoIcon;

    private Preset mPreset;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);

        // The ad request is built and mAdView looked up even for premium users, because the view
        // is needed either way to hide it.
        boolean isPremium = PremiumChecker.isPremium(this);
        AdRequest adRequest = initBannerBottom();

        if (!isPremium) {
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }


        setupActionBar("");

    }

    /**
     * Loads the full image resized and center-cropped to 400x400, with no fade and no placeholder,
     * so the current backdrop stays until the new bitmap arrives.
     */
    private void reloadFullImage() {
        Picasso.with(this)
                .load(mPreset.imageUrl)
                .noFade()
                .resize(400, 400)
                .centerCrop()
                .noPlaceholder()
                .into(mBackdropImageView);
    }

    /**
     * Loads the small image at its own size; unlike reloadFullImage, it keeps Picasso's default
     * placeholder handling.
     */
    private void reloadThumbnailImage() {
        Picasso.with(this)
                .load(mPreset.imageUrlSmall)
                .noFade()
                .into(mBackdropImageView);
    }

    @NonNull
    private AdRequest initBannerBottom() {
        // Mobile Ads is initialised before the view lookup and the request are built, on every
        // onCreate.
        MobileAds.initialize(this, "ca-app-pub-3940256099942544/3986624511");

        mAdView = findViewById(R.id.ad_view);
        // Marking the emulator as a test device makes ads requested from an emulator come back as
        // test ads.
        return new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void setupActionBar(String title) {
        setSupportActionBar(mToolbar);
        collapsingToolbar.setTitle(title);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar ran just
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed so it gets the same transition-aware
                // finish.
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // On Lollipop and above, supportFinishAfterTransition plays the shared-element return
        // transition before finishing; older versions just finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        } else {
            finish();
        }
    }

    public void createShare(Context context, String shareTx) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareTx);
        // The share text also serves as the chooser's title.
        context.startActivity(Intent.createChooser(shareIntent, shareTx));
    }

    public void setFloatingActionButttonVisible(boolean state) {
        // The button's direct parent must be a CoordinatorLayout, or this cast throws.
        CoordinatorLayout fabLayout = (CoordinatorLayout) mShareFab.getParent();

        if (state) {
            fabLayout.setVisibility(View.VISIBLE);
            mShareFab.show();
        } else {
            // Hiding animates the button only while its layout is visible, and the layout itself
            // stays visible.
            if (fabLayout.getVisibility() == View.VISIBLE) {
                mShareFab.hide();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean addTransitionListener() {
        // Returns false, and attaches nothing, when the window has no shared-element enter
        // transition.
        final Transition transition = getWindow().getSharedElementEnterTransition();
        if (transition != null) {
            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    // The share button is hidden as the transition starts; onTransitionEnd only
                    // logs and detaches the listener.
                    setFloatingActionButttonVisible(false);
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    Log.d(TAG, "onTransitionEnd: ");
                    // Removing the listener on end or cancel stops it from firing for later
                    // transitions on the same window.
                    transition.removeListener(this);
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    transition.removeListener(this);
                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
            return true;
        }
        return false;
    }
}
