package com.quavilio.wallpapers.smart.admob;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state for ad fetchers: load counts, the ad unit id, a test device id and the listeners
 * told when the count changes.
 */
public abstract class AdmobFetcherBase {

    private final String TAG = AdmobFetcherBase.class.getCanonicalName();
    protected String admobReleaseUnitId;
    protected String testDeviceId;

    // Listeners notified when the fetched ad count changes.
    protected List<AdmobListener> mAdNativeListeners = new ArrayList<>();

    // The number of native ads failed to load.
    protected int mFetchFailCount;

    // The number of native ads loaded successfully.
    protected int mNoOfFetchedAds;

    // Weak reference for activity context.
    protected WeakReference<Context> mContext = new WeakReference<>(null);

    // Ad Unit Id registered from admob account
    public String getAdmobReleaseUnitId() {
        return admobReleaseUnitId;
    }

    public void setAdmobReleaseUnitId(String admobReleaseUnitId) {
        this.admobReleaseUnitId = admobReleaseUnitId;
    }

    // Test device ID
    public String getTestDeviceId() {
        return testDeviceId;
    }

    public void setTestDeviceId(String testDeviceId) {
        this.testDeviceId = testDeviceId;
    }

    public interface AdmobListener {

        void onAdCountChanged();
    }

    // Add UI Adapter or any if object wants to register for the changes here.
    public synchronized void addListener(AdmobListener adNativeListener) {
        mAdNativeListeners.add(adNativeListener);
    }

    // Returns number of fetched ads count.
    public synchronized int getFetchedAdsCount() {
        return mNoOfFetchedAds;
    }

    /**
     * Only the context is stored here, weakly, so the fetcher does not keep an activity alive.
     */
    public synchronized void prefetchAds(Context context) {
        //store context in weak ref for future use.
        mContext = new WeakReference<>(context);
    }

    // Destroy all cached Ads.
    public synchronized void destroyAllAds() {
        // Clear ad load status.
        mFetchFailCount = 0;
        mNoOfFetchedAds = 0;
        // Release the context reference.
        mContext.clear();
        // Listeners are told after the counts are reset, so they read zero fetched ads.
        notifyObserversOfAdCountChange();
    }

    /**
     * Iterates the listener list directly; listeners must not register from inside
     * onAdCountChanged.
     */
    protected void notifyObserversOfAdCountChange() {
        for (AdmobListener listener : mAdNativeListeners) listener.onAdCountChanged();
    }

    // Builds an ad request, registering the test device if one is set.
    synchronized protected AdRequest getAdRequest() {
        final AdRequest.Builder adBldr = new AdRequest.Builder();
        // A null or empty id means no test device is registered with the request.
        if (!TextUtils.isEmpty(getTestDeviceId())) {
            adBldr.addTestDevice(getTestDeviceId());
        }
        return adBldr.build();
    }
}
