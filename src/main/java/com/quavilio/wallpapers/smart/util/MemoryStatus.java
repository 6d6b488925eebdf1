package com.quavilio.wallpapers.smart.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.util.Locale;

/**
 * Sizes in bytes of the shared (external) storage, or of the data partition when that is absent.
 */
public class MemoryStatus {

    private static final String TAG = "MemoryStatus";

    private static File getStorageDirectory() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir != null && dir.exists()) {
            return dir;
        }
        return Environment.getDataDirectory();
    }

    public static long getTotalExternalMemorySize() {
        File dir = getStorageDirectory();
        long total = statFs(dir, true);
        // StatFs can report nothing (an unreadable path); the file system's own figure is used then.
        return total > 0 ? total : dir.getTotalSpace();
    }

    public static long getAvailableExternalMemorySize() {
        File dir = getStorageDirectory();
        long available = statFs(dir, false);
        return available > 0 ? available : dir.getUsableSpace();
    }

    public static long getUsageExternalMemorySize() {
        return getTotalExternalMemorySize() - getAvailableExternalMemorySize();
    }

    /**
     * Short size text with binary units, e.g. 1536 gives "1.5KB" and 12884901888 gives "12.0GB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String units = "KMGTPE";
        int exp = (int) (Math.log(size) / Math.log(1024));
        return String.format(Locale.getDefault(), "%.1f%sB", size / Math.pow(1024, exp), units.charAt(exp - 1));
    }

    private static long statFs(File dir, boolean total) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return total ? stat.getTotalBytes() : stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "statFs: " + dir + " " + e);
            return 0;
        }
    }
}
