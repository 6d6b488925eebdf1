/*
 * Formats byte counts and transfer rates as short human-readable strings. The overloads offer a
 * platform-formatted rate, a rate scaled from a sampling interval, and a size in binary or SI
 * units.
 */
package com.quavilio.wallpapers.smart.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Formatter;

import java.text.DecimalFormat;

public class NetworkStatUtil {

    private static final String TAG = "NetworkStatUtil";
    private static DecimalFormat df = new DecimalFormat("##.##");

    /**
     * Any fractional part of size is dropped by the long cast before formatting, and "/s" is
     * appended to the platform's short size string.
     */
    public static String formatSize(Context context, double size){
        return Formatter.formatShortFileSize(context, (long) size).concat("/s");
    }

    /**
     * size is a byte count measured over intervalMillis milliseconds, scaled here to bytes per
     * second. For example, 512 bytes over 500 ms is 1024 B/s, shown as "1KB/s".
     */
    public static String formatSize(double size, long intervalMillis) {
        double speed = size * (DateUtils.SECOND_IN_MILLIS * 1D / intervalMillis);
        String unit;
        // Each step is compared with 1000 but divided by 1024: 1,500,000 B/s becomes 1464.8 KB,
        // which is still 1000 or more, so it is divided again to 1.43 and shown as "1.4MB/s".
        if ((speed) < 1000) {
            unit = "%.0fB/s";
        } else if ((speed /= 1024) < 1000) {
            unit = "%.0fKB/s";
        } else if ((speed /= 1024) < 1000) {
            unit = "%.1fMB/s";
        } else {
            speed /= 1024;
            unit = "%.1fGB/s";
        }
        return String.format(unit, speed);
    }

    /**
     * The exponent is the whole number of times the unit fits in the logarithm: 1536 bytes in
     * binary units gives exp 1 and the prefix "Ki", so the result is "1.5 KiB"; with si it is "1.5
     * kB".
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}
