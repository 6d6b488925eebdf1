package com.quavilio.wallpapers.smart.fit.model;

/**
 * A day's distance in metres, as Fit gives it; DistanceUtil converts it for display.
 */
public class DistanceData {
    private float distance;

    public DistanceData(float distance) {
        this.distance = distance;
    }

    public float getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return "DistanceData{distance=" + distance + '}';
    }
}
