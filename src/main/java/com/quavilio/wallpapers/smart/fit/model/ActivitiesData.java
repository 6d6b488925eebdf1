package com.quavilio.wallpapers.smart.fit.model;

/**
 * Time spent in one Fit activity: type is the Fit activity int (FitnessActivities.getName gives
 * its name), value the duration in milliseconds.
 */
public class ActivitiesData {
    private int type;
    private float value;

    public ActivitiesData(int type, float value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public float getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "ActivitiesData{type=" + type + ", value=" + value + '}';
    }
}
