package com.quavilio.wallpapers.smart.fit.model;

/**
 * A day's expended calories (kcal).
 */
public class CaloriesData {
    private float calories;

    public CaloriesData(float calories) {
        this.calories = calories;
    }

    public float getCalories() {
        return calories;
    }

    @Override
    public String toString() {
        return "CaloriesData{calories=" + calories + '}';
    }
}
