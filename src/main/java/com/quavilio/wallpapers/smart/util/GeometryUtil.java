package com.quavilio.wallpapers.smart.util;

public class GeometryUtil {

    /**
     * Sweep angle of a percentage of a full circle: 25 gives 90 degrees.
     */
    public static float getDegreeInPercentage(int percentage) {
        return percentage * 360f / 100f;
    }
}
