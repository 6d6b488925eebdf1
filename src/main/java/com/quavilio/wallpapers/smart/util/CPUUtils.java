package com.quavilio.wallpapers.smart.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Overall CPU use read from the "cpu" line of /proc/stat: the share of busy time between two calls,
 * or since boot on the first call.
 */
public class CPUUtils {

    private static final String TAG = "CPUUtils";
    private static final String PROC_STAT = "/proc/stat";

    private static long sLastTotal;
    private static long sLastIdle;
    private static float sLastValue;

    /**
     * 0 to 100. Where /proc/stat cannot be read (newer Android keeps it from apps) the last value,
     * 0 at first, is returned.
     */
    public static synchronized float getCpuValue() {
        long[] times = readCpuTimes();
        if (times == null) {
            return sLastValue;
        }
        long total = times[0];
        long idle = times[1];
        long totalDelta = total - sLastTotal;
        long idleDelta = idle - sLastIdle;
        // Two reads within the same clock tick give no new information.
        if (totalDelta > 0) {
            sLastValue = Math.max(0f, Math.min(100f, 100f * (totalDelta - idleDelta) / totalDelta));
        }
        sLastTotal = total;
        sLastIdle = idle;
        return sLastValue;
    }

    /**
     * Whole percent without the sign, e.g. 42.6 gives "43".
     */
    public static String getFormattedCpuValue(float value) {
        return String.format(Locale.getDefault(), "%d", Math.round(value));
    }

    /**
     * {total, idle} in clock ticks, or null. Idle counts the idle and iowait columns.
     */
    private static long[] readCpuTimes() {
        try (BufferedReader reader = new BufferedReader(new FileReader(PROC_STAT))) {
            String line = reader.readLine();
            if (line == null || !line.startsWith("cpu ")) {
                return null;
            }
            String[] fields = line.trim().split("\\s+");
            long total = 0;
            // Columns after "cpu": user nice system idle iowait irq softirq steal; guest time is
            // already inside user and nice.
            for (int i = 1; i < fields.length && i <= 8; i++) {
                total += Long.parseLong(fields[i]);
            }
            long idle = Long.parseLong(fields[4]) + (fields.length > 5 ? Long.parseLong(fields[5]) : 0);
            return new long[]{total, idle};
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "readCpuTimes: " + e);
            return null;
        }
    }
}
