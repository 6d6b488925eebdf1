/*
 * Holds the fitness figures for one time window: a list of activity records, plus step, calorie
 * and distance objects that stay null until they are set. The has methods test those objects for
 * null, or the list for emptiness, so callers can check before they read. The running, walking and
 * biking getters each scan the list in insertion order. Each returns the value of the first record
 * whose type name matches, or 0 if none does.
 */
package com.quavilio.wallpapers.smart.fit.model;

import com.google.android.gms.fitness.FitnessActivities;

import java.util.ArrayList;
import java.util.List;

public class DailyFitnessDataSummary {
    /**
     * Starts empty and is only ever appended to. getActivities returns this same list, so changes
     * a caller makes to it show up here.
     */
    private List<ActivitiesData> activities = new ArrayList<>();

    /**
     * Stored as given; nothing here orders or validates the two bounds.
     */
    private long startTime, endTime;

    private StepHistory steps;
    private CaloriesData calories;
    private DistanceData distance;

    public DailyFitnessDataSummary(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public CaloriesData getCalories() {
        return calories;
    }

    public void setCalories(CaloriesData calories) {
        this.calories = calories;
    }

    public DistanceData getDistance() {
        return distance;
    }

    public void setDistance(DistanceData distance) {
        this.distance = distance;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public StepHistory getSteps() {
        return steps;
    }

    public void setSteps(StepHistory steps) {
        this.steps = steps;
    }

    public void addActivity(ActivitiesData activitiesData) {
        activities.add(activitiesData);
    }

    public List<ActivitiesData> getActivities() {
        return activities;
    }

    public boolean hasSteps() {
        return steps != null;
    }

    public boolean hasActivities() {
        return !activities.isEmpty();
    }

    public boolean hasDistances() {
        return distance != null;
    }

    public boolean hasCalories() {
        return calories != null;
    }

    @Override
    public String toString() {
        return "DailyFitnessDataSummary{" +
                "activities=" + activities +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", steps=" + steps +
                ", calories=" + calories +
                ", distance=" + distance +
                '}';
    }

    public float getRunningActivityValue() {
        for (ActivitiesData data : activities) {
            // FitnessActivities.getName maps the stored type to its name string. Any further
            // running record after the first is ignored.
            if (FitnessActivities.getName(data.getType()).equals(FitnessActivities.RUNNING)) {
                return data.getValue();
            }
        }
        // An empty list also gives 0, so a missing record cannot be told apart from a zero value.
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
