package com.quavilio.wallpapers.smart.util;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {

    private static final String TAG = "MemoryUtils";
    private ActivityManager activityManager;
    private ActivityManager.MemoryInfo mi;
    private long totalMemory;

    /**
     * Total memory is read once here and cached. The other getters refresh mi on each call.
     */
    public MemoryUtils(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        totalMemory = mi.totalMem;
    }

    public long getUsedMemorySize() {
        long used;
        activityManager.getMemoryInfo(mi);
        used = mi.totalMem - mi.availMem;
        return used;
    }

    public long getUsedMemorySizeInPercentage() {
        long used;
        activityManager.getMemoryInfo(mi);
        // Integer arithmetic truncates the percentage. For example, 3,000 used of 4,000 gives 75,
        // and 2,999 gives 74.
        used = (mi.totalMem - mi.availMem) * 100 / mi.totalMem;
        return used;
    }

    public long getFreeMemorySize() {
        long available;
        activityManager.getMemoryInfo(mi);
        available = mi.availMem;
        return available;
    }

    public long getTotalMemory() {
        return totalMemory;
    }
}
