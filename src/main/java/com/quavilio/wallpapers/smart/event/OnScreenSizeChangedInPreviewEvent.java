/*
 * Holds a width and height as public, mutable floats; the constructor logs both values under its
 * own debug tag before storing them.
 */
package com.quavilio.wallpapers.smart.event;

import android.util.Log;

public class OnScreenSizeChangedInPreviewEvent {

    private static final String TAG = "OnSSChangedInPreviewE";
    public float mWidth;
    public float mHeight;

    public OnScreenSizeChangedInPreviewEvent(float width, float height) {
        Log.d(TAG, "OnScreenSizeChangedInPreviewEvent() called with: " + "mWidth = [" + width + "], mHeight = [" + height + "]");
        mWidth = width;
        mHeight = height;
    }

}
