/*
 * Reports device RAM figures read from the system ActivityManager into one reused MemoryInfo
 * object. The getters for used, percentage and free memory each refill that object before reading
 * it, so they reflect current values.
 */
package com.quavilio.wallpapers.smart.util;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {

    private static final String TAG = "MemoryUtils";
    private ActivityManager activityManager;
    private ActivityManager.MemoryInfo memoryInfo;
    private long totalMemory;

    /**
     * Total memory is read once here and cached. The other getters refresh memoryInfo on each call.
     */
    public MemoryUtils(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        totalMemory = memoryInfo.totalMem;
    }

    public long getUsedMemorySize() {
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem - memoryInfo.availMem;
    }

    /**
     * The percentage uses integer arithmetic and truncates: with 4000 total and 1000 available
     * bytes it is 3000 * 100 / 4000 = 75. Multiplying before dividing keeps the precision that
     * dividing first would lose.
     */
    public long getUsedMemorySizeInPercentage() {
        activityManager.getMemoryInfo(memoryInfo);
        return (memoryInfo.totalMem - memoryInfo.availMem) * 100 / memoryInfo.totalMem;
    }

    public long getFreeMemorySize() {
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    public long getTotalMemory() {
        return totalMemory;
    }
}
