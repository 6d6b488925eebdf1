package com.quavilio.wallpapers.smart.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files in the app's private storage. Each has a full-size file and a small copy for lists.
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    /**
     * The image the wallpaper draws as its background.
     */
    public static File getSelectedWallpaperFile(Context context, boolean small) {
        return new File(context.getFilesDir(), small ? "selected_wallpaper_small.jpg" : "selected_wallpaper.jpg");
    }

    /**
     * The user's own photo, behind the own-photo preset.
     */
    public static File getBackgroundFile(Context context, boolean small) {
        return new File(context.getFilesDir(), small ? "own_background_small.jpg" : "own_background.jpg");
    }

    /**
     * Writes the bitmap as JPEG, replacing the file. Returns false, and logs, when it cannot.
     */
    public static boolean bitmap2File(Bitmap bitmap, File file) {
        if (bitmap == null) {
            Log.e(TAG, "bitmap2File: no bitmap for " + file);
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "bitmap2File: " + file, e);
            return false;
        }
    }
}
