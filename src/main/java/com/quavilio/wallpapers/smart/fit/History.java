package com.quavilio.wallpapers.smart.fit;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.quavilio.wallpapers.smart.fit.model.ActivitiesData;
import com.quavilio.wallpapers.smart.fit.model.CaloriesData;
import com.quavilio.wallpapers.smart.fit.model.DailyFitnessDataSummary;
import com.quavilio.wallpapers.smart.fit.model.DistanceData;
import com.quavilio.wallpapers.smart.fit.model.StepHistory;
import com.quavilio.wallpapers.smart.fit.model.TotalDataSummary;
import com.quavilio.wallpapers.smart.util.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Fit history in local-day buckets: steps, calories, distance (metres) and the time of
 * each activity (ms). Activities that are not exercise (still, in vehicle, tilting, unknown) are
 * left out, so the activities of a day add up to its active time. The reads block: call them off
 * the main thread. A failed read throws, so a caller keeps what it stored before.
 */
public class History {

    private static final String TAG = "History";
    private static final List<String> INACTIVE = Arrays.asList(FitnessActivities.STILL,
            FitnessActivities.IN_VEHICLE, FitnessActivities.TILTING, FitnessActivities.UNKNOWN);

    private GoogleApiClient mClient;
    private Display mDisplay;

    public History(GoogleApiClient client, Display display) {
        mClient = client;
        mDisplay = display;
    }

    /**
     * One summary per day, oldest first, from six days before the given date to its day.
     */
    public List<DailyFitnessDataSummary> getDailySummuriesByDays(Date date) {
        List<DailyFitnessDataSummary> summaries = new ArrayList<>();
        for (Bucket bucket : readDays(startOfDay(date, -6), startOfDay(date, 1))) {
            DailyFitnessDataSummary summary = new DailyFitnessDataSummary(
                    bucket.getStartTime(TimeUnit.MILLISECONDS), bucket.getEndTime(TimeUnit.MILLISECONDS));
            for (DataSet dataSet : bucket.getDataSets()) {
                for (DataPoint point : dataSet.getDataPoints()) {
                    DataType type = dataSet.getDataType();
                    if (DataType.AGGREGATE_STEP_COUNT_DELTA.equals(type)) {
                        summary.setSteps(new StepHistory(point.getValue(Field.FIELD_STEPS).asInt()));
                    } else if (DataType.AGGREGATE_CALORIES_EXPENDED.equals(type)) {
                        summary.setCalories(new CaloriesData(point.getValue(Field.FIELD_CALORIES).asFloat()));
                    } else if (DataType.AGGREGATE_DISTANCE_DELTA.equals(type)) {
                        summary.setDistance(new DistanceData(point.getValue(Field.FIELD_DISTANCE).asFloat()));
                    } else if (DataType.AGGREGATE_ACTIVITY_SUMMARY.equals(type) && isActive(point)) {
                        summary.addActivity(toActivity(point));
                    }
                }
            }
            summaries.add(summary);
        }
        mDisplay.show("Read " + summaries.size() + " days: " + summaries);
        return summaries;
    }

    /**
     * The totals of the given date's day, from its local midnight to the next.
     */
    public TotalDataSummary getTotalTodayData(Date date) {
        long start = startOfDay(date, 0);
        long end = startOfDay(date, 1);
        TotalDataSummary total = new TotalDataSummary(start, end);
        for (Bucket bucket : readDays(start, end)) {
            for (DataSet dataSet : bucket.getDataSets()) {
                for (DataPoint point : dataSet.getDataPoints()) {
                    DataType type = dataSet.getDataType();
                    if (DataType.AGGREGATE_STEP_COUNT_DELTA.equals(type)) {
                        total.setSteps(total.getSteps() + point.getValue(Field.FIELD_STEPS).asInt());
                    } else if (DataType.AGGREGATE_CALORIES_EXPENDED.equals(type)) {
                        total.setCalories(total.getCalories() + point.getValue(Field.FIELD_CALORIES).asFloat());
                    } else if (DataType.AGGREGATE_DISTANCE_DELTA.equals(type)) {
                        total.setDistance(total.getDistance() + point.getValue(Field.FIELD_DISTANCE).asFloat());
                    } else if (DataType.AGGREGATE_ACTIVITY_SUMMARY.equals(type) && isActive(point)) {
                        total.addActivity(toActivity(point));
                    }
                }
            }
        }
        mDisplay.show("Read today: " + total);
        return total;
    }

    private List<Bucket> readDays(long start, long end) {
        Log.d(TAG, "readDays: " + new Date(start) + " - " + new Date(end));
        DataReadRequest request = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA)
                .aggregate(DataType.TYPE_CALORIES_EXPENDED)
                .aggregate(DataType.TYPE_DISTANCE_DELTA)
                .aggregate(DataType.TYPE_ACTIVITY_SEGMENT)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(start, end, TimeUnit.MILLISECONDS)
                .build();
        DataReadResult result = Fitness.HistoryApi.readData(mClient, request).await(1, TimeUnit.MINUTES);
        if (!result.getStatus().isSuccess()) {
            mDisplay.show("Reading the Fit history failed: " + result.getStatus());
            throw new IllegalStateException("Fit history read failed: " + result.getStatus());
        }
        return result.getBuckets();
    }

    private boolean isActive(DataPoint point) {
        return !INACTIVE.contains(FitnessActivities.getName(point.getValue(Field.FIELD_ACTIVITY).asInt()));
    }

    private ActivitiesData toActivity(DataPoint point) {
        return new ActivitiesData(point.getValue(Field.FIELD_ACTIVITY).asInt(),
                point.getValue(Field.FIELD_DURATION).asFloat());
    }

    /**
     * Local midnight of the given date's day moved by dayOffset days.
     */
    private static long startOfDay(Date date, int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtil.getStartOfToday(date));
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
        return calendar.getTimeInMillis();
    }
}
