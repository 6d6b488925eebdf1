/*
 * Holds a width and height as public, mutable floats, and logs both values at debug level when it
 * is constructed.
 */
package com.quavilio.wallpapers.smart.event;

import android.util.Log;

public class OnScreenSizeChangedEvent {
    private static final String TAG = "OnSSChangedE";
    public float mWidth;
    public float mHeight;

    public OnScreenSizeChangedEvent(float width, float height) {
        Log.d(TAG, "OnScreenSizeChangedEvent() called with: " + "mWidth = [" + width + "], mHeight = [" + height + "]");
        mWidth = width;
        mHeight = height;
    }
}
