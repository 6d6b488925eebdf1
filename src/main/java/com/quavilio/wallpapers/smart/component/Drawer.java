/*
 * The contract each wallpaper component implements: sizing, placement, drawing on a canvas,
 * lifecycle and settings callbacks, and queries for type, size, bounds and position.
 */
package com.quavilio.wallpapers.smart.component;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

public interface Drawer {
    void calculateDimensions();

    void setPosition(PointF pPoint);

    void onDraw(Canvas canvas);

    void onDestroy();

    void checkForDraw();

    void onSettingDataChanges(String pKey);

    String getType();

    void onVisibilityChanged(boolean pVisible);

    float getHeight();

    float getWidth();

    RectF getShape();

    PointF getPosition();
}
