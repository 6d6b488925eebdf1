package com.quavilio.wallpapers.smart.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Display sizes in pixels.
 */
public class DensityUtil {

    private static final String TAG = "DensityUtil";

    private static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Width of the area apps draw in, without system decorations.
     */
    public static int getScreenW(Context context) {
        Point size = new Point();
        getDisplay(context).getSize(size);
        return size.x;
    }

    /**
     * Full height of the display, status and navigation bars included, as a wallpaper covers it.
     */
    public static int getScreenRealH(Context context) {
        Point size = new Point();
        getDisplay(context).getRealSize(size);
        return size.y;
    }
}
