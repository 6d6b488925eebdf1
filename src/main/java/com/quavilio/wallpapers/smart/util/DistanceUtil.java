package com.quavilio.wallpapers.smart.util;

/**
 * Converts Fit distances, which are metres, for display; results are rounded to two decimals.
 */
public class DistanceUtil {

    private static final float METRES_PER_KM = 1000f;
    private static final float METRES_PER_MILE = 1609.344f;

    public static float convertDistanceInKm(float metres) {
        return roundTwoDecimals(metres / METRES_PER_KM);
    }

    public static float convertDistanceInMiles(float metres) {
        return roundTwoDecimals(metres / METRES_PER_MILE);
    }

    private static float roundTwoDecimals(float value) {
        return Math.round(value * 100f) / 100f;
    }
}
