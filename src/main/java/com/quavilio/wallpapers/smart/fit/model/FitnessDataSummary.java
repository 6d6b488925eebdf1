/*
 * Groups per-day fitness summaries together with separate today, week and month totals; each total
 * stays null until it is set. The has checks scan the daily list and stop at the first day that
 * has steps, calories, distances or activities; a null or empty list gives false. getTodayData
 * picks the first day whose start time TimeUtil.isToday accepts, and logs when no day matches.
 * hasTodayData builds on getTodayData, while hasTodaySummaryData only tests whether the today
 * total is set.
 */
package com.quavilio.wallpapers.smart.fit.model;

import android.util.Log;

import com.quavilio.wallpapers.smart.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class FitnessDataSummary {
    private final static String TAG = "FitnessDataSummary";
    private TotalDataSummary todayDataSummary;
    private TotalDataSummary weekDataSummary;
    private TotalDataSummary monthDataSummary;
    /**
     * Starts as an empty list, but setDataSummaries can replace it with null, which is why each
     * scan checks for null first.
     */
    private List<DailyFitnessDataSummary> dataSummaries = new ArrayList<>();

    public FitnessDataSummary() {
    }

    public List<DailyFitnessDataSummary> getDataSummaries() {
        return dataSummaries;
    }

    /**
     * Replaces the list reference itself; a null list is accepted, and the scans handle it.
     */
    public void setDataSummaries(List<DailyFitnessDataSummary> dataSummaries) {
        this.dataSummaries = dataSummaries;
    }

    public TotalDataSummary getMonthDataSummary() {
        return monthDataSummary;
    }

    public void setMonthDataSummary(TotalDataSummary monthDataSummary) {
        this.monthDataSummary = monthDataSummary;
    }

    public TotalDataSummary getTodayDataSummary() {
        return todayDataSummary;
    }

    public void setTodayDataSummary(TotalDataSummary todayDataSummary) {
        this.todayDataSummary = todayDataSummary;
    }

    public TotalDataSummary getWeekDataSummary() {
        return weekDataSummary;
    }

    public void setWeekDataSummary(TotalDataSummary weekDataSummary) {
        this.weekDataSummary = weekDataSummary;
    }

    public boolean hasSteps() {
        boolean hasSteps = false;
        if (dataSummaries != null) {
            for (DailyFitnessDataSummary dataSummary : dataSummaries) {
                if (dataSummary.getSteps() != null) {
                    hasSteps = true;
                    break;
                }
            }
        }

        return hasSteps;
    }

    public boolean hasCalories() {
        boolean hasCalories = false;
        if (dataSummaries != null) {
            for (DailyFitnessDataSummary dataSummary : dataSummaries) {
                if (dataSummary.getCalories() != null) {
                    hasCalories = true;
                    break;
                }
            }
        }
        return hasCalories;
    }


    public boolean hasDistances() {
        boolean hasDistances = false;
        if (dataSummaries != null) {
            for (DailyFitnessDataSummary dataSummary : dataSummaries) {
                if (dataSummary.getDistance() != null) {
                    hasDistances = true;
                    break;
                }
            }
        }

        return hasDistances;
    }

    public DailyFitnessDataSummary getTodayData() {
        DailyFitnessDataSummary todayData = null;
        if (dataSummaries != null) {
            for (DailyFitnessDataSummary dataSummary : dataSummaries) {
                // Only the start time is tested, so a day counts as today by when it begins. If
                // several days match, the first in list order wins.
                if (TimeUtil.isToday(dataSummary.getStartTime())) {
                    todayData = dataSummary;
                    break;
                }
            }
        }
        // Skipped when the list is null, so the log fires only when a non-null list has no match,
        // and that includes an empty list.
        if (dataSummaries != null && todayData == null) {
            Log.d(TAG, "getTodayData: no today data ");
        }
        return todayData;
    }

    /**
     * Runs the whole scan again on each call, and may log each time.
     */
    public boolean hasTodayData() {
        return getTodayData() != null;
    }

    /**
     * Does not depend on the daily list: this is true once a today total has been set, even if no
     * day matches today.
     */
    public boolean hasTodaySummaryData() {
        return todayDataSummary != null;
    }

    @Override
    public String toString() {
        return "FitnessDataSummary{" +
                "dataSummaries=" + dataSummaries +
                ", monthDataSummary=" + monthDataSummary +
                ", weekDataSummary=" + weekDataSummary +
                ", todayDataSummary=" + todayDataSummary +
                '}';
    }

    public boolean hasActivities() {
        boolean hasActivities = false;
        if (dataSummaries != null) {
            for (DailyFitnessDataSummary dataSummary : dataSummaries) {
                if (dataSummary.hasActivities()) {
                    hasActivities = true;
                    break;
                }
            }
        }

        return hasActivities;
    }
}
