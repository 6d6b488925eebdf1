/*
 * Holds aggregate fitness figures for one time window: steps, calories, heart rate, distance and
 * duration as primitives, plus a list of activity records. getTotalActivityTime sums the value of
 * every record. The running, walking and biking getters return the value of the first record whose
 * type name matches, or 0 if none does. getFormattedCalories renders calories with one decimal
 * place.
 */
package com.quavilio.wallpapers.smart.fit.model;

import com.google.android.gms.fitness.FitnessActivities;

import java.util.ArrayList;
import java.util.List;

public class TotalDataSummary {
    private List<ActivitiesData> activities = new ArrayList<>();

    private long startTime, endTime;

    /**
     * These are primitives, so a value that was never set reads as 0 rather than null, and callers
     * cannot tell unset from zero.
     */
    private int steps;
    private float calories;
    private float heartRate;
    private float distance;
    /**
     * Defaults to 0 and is not included in toString.
     */
    private long duration;

    public TotalDataSummary(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void addActivity(ActivitiesData activitiesData) {
        activities.add(activitiesData);
    }

    public float getCalories() {
        return calories;
    }

    public String getFormattedCalories() {
        // Uses the default locale, so 250f becomes 250.0, or 250,0 in a locale that uses a decimal
        // comma.
        return String.format("%.1f", calories);
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public float getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(float heartRate) {
        this.heartRate = heartRate;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public float getTotalActivityTime() {
        float totalTime = 0;
        // Adds every record, including types other than running, walking and biking, and any
        // duplicates; an empty list gives 0.
        for (ActivitiesData data : activities) {
            totalTime += data.getValue();
        }
        return totalTime;
    }

    @Override
    public String toString() {
        return "TotalDataSummary{" +
                "activities=" + activities +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", steps=" + steps +
                ", calories=" + calories +
                ", heartRate=" + heartRate +
                ", distance=" + distance +
                '}';
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * A later record of the same type is ignored, so the result is not a sum even when there are
     * several running records.
     */
    public float getRunningActivityValue() {
        for (ActivitiesData data : activities) {
            if (FitnessActivities.getName(data.getType()).equals(FitnessActivities.RUNNING)) {
                return data.getValue();
            }
        }
        return 0f;
    }

    public float getWalkingActivityValue() {
        for (ActivitiesData data : activities) {
            if (FitnessActivities.getName(data.getType()).equals(FitnessActivities.WALKING)) {
                return data.getValue();
            }
        }
        return 0f;
    }

    public float getBikingActivityValue() {
        for (ActivitiesData data : activities) {
            if (FitnessActivities.getName(data.getType()).equals(FitnessActivities.BIKING)) {
                return data.getValue();
            }
        }
        return 0f;
    }
}
