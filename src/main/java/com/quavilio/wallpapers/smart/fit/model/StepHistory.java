package com.quavilio.wallpapers.smart.fit.model;

/**
 * A day's step count.
 */
public class StepHistory {
    private int stepsCount;

    public StepHistory(int stepsCount) {
        this.stepsCount = stepsCount;
    }

    public int getStepsCount() {
        return stepsCount;
    }

    @Override
    public String toString() {
        return "StepHistory{stepsCount=" + stepsCount + '}';
    }
}
