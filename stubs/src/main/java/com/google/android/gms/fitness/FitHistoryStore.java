/*
 * Stand-in for the Google Fit history store, which the HistoryApi stand-in reads. Samples are
 * kept in the app's files dir, file "fit_history.jsonl", one JSON object a line:
 *   {"type":"com.google.step_count.delta","start":MS,"end":MS,"value":1200}     steps
 *   {"type":"com.google.calories.expended","start":MS,"end":MS,"value":85.5}    kcal
 *   {"type":"com.google.distance.delta","start":MS,"end":MS,"value":900}        metres
 *   {"type":"com.google.activity.segment","start":MS,"end":MS,"activity":"walking"}
 * (MS: epoch milliseconds; activity: a FitnessActivities name). A test or run writes them with
 * record(context, DataType.TYPE_..., start, end, value), recordActivity(context, name, start, end)
 * and clear(context), or writes the file itself.
 * A read splits each sample over the buckets it overlaps, in proportion to the overlap, and gives
 * per bucket one point per quantity (its sum) and one point per activity (FIELD_ACTIVITY, and
 * FIELD_DURATION in ms). A bucket length of whole days steps by calendar day, so buckets that
 * start at local midnight stay at local midnight.
 */
package com.google.android.gms.fitness;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public final class FitHistoryStore {
    private static final String TAG = "FitHistoryStore";
    public static final String FILE_NAME = "fit_history.jsonl";
    private static final DataType[] TYPES = {DataType.TYPE_STEP_COUNT_DELTA, DataType.TYPE_CALORIES_EXPENDED,
            DataType.TYPE_DISTANCE_DELTA, DataType.TYPE_ACTIVITY_SEGMENT};

    private FitHistoryStore() {
    }

    public static void record(Context context, DataType type, long startMillis, long endMillis, float value) {
        if (type == DataType.TYPE_ACTIVITY_SEGMENT || typeByName(type.getName()) != type) {
            throw new IllegalArgumentException("not a quantity type: " + type);
        }
        append(context, line(type, startMillis, endMillis).put("value", value));
    }

    public static void recordActivity(Context context, String activity, long startMillis, long endMillis) {
        if (FitnessActivities.getType(activity) < 0) {
            throw new IllegalArgumentException("unknown activity: " + activity);
        }
        append(context, line(DataType.TYPE_ACTIVITY_SEGMENT, startMillis, endMillis).put("activity", activity));
    }

    public static synchronized void clear(Context context) {
        file(context).delete();
    }

    private static File file(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    private static Line line(DataType type, long startMillis, long endMillis) {
        return new Line().put("type", type.getName()).put("start", startMillis).put("end", endMillis);
    }

    private static synchronized void append(Context context, Line line) {
        try (FileWriter writer = new FileWriter(file(context), true)) {
            writer.write(line.json.toString() + "\n");
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + FILE_NAME, e);
        }
    }

    private static DataType typeByName(String name) {
        for (DataType type : TYPES) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }

    private static synchronized List<Sample> load(Context context) {
        List<Sample> samples = new ArrayList<>();
        File file = file(context);
        if (!file.exists()) {
            return samples;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String text = reader.readLine(); text != null; text = reader.readLine()) {
                if (text.trim().isEmpty()) {
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(text);
                    DataType type = typeByName(json.getString("type"));
                    double value = type == DataType.TYPE_ACTIVITY_SEGMENT
                            ? FitnessActivities.getType(json.getString("activity")) : json.getDouble("value");
                    if (type == null || value < 0) {
                        Log.d(TAG, "load: skipped " + text);
                        continue;
                    }
                    samples.add(new Sample(type, json.getLong("start"), json.getLong("end"), value));
                } catch (JSONException e) {
                    Log.d(TAG, "load: skipped " + text + ": " + e);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + FILE_NAME, e);
        }
        return samples;
    }

    static DataReadResult read(Context context, DataReadRequest request) {
        List<Sample> samples = load(context);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        long bucketMillis = request.getBucketDuration(TimeUnit.MILLISECONDS);
        long dayMillis = TimeUnit.DAYS.toMillis(1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(request.getStartTime(TimeUnit.MILLISECONDS));
        List<Bucket> buckets = new ArrayList<>();
        while (calendar.getTimeInMillis() < end) {
            long from = calendar.getTimeInMillis();
            if (bucketMillis % dayMillis == 0) {
                calendar.add(Calendar.DAY_OF_YEAR, (int) (bucketMillis / dayMillis));
            } else {
                calendar.setTimeInMillis(from + bucketMillis);
            }
            long to = Math.min(calendar.getTimeInMillis(), end);
            List<DataSet> dataSets = new ArrayList<>();
            for (DataType type : request.getAggregatedDataTypes()) {
                dataSets.add(aggregate(samples, type, from, to));
            }
            buckets.add(new Bucket(from, to, dataSets));
        }
        Log.d(TAG, "read: " + samples.size() + " samples, " + buckets.size() + " buckets");
        return new DataReadResult(new Status(Status.SUCCESS, null), buckets);
    }

    /**
     * Sums the samples of one type over [from, to). Quantities sum under the key 0; activities sum
     * their overlapping milliseconds under their activity type.
     */
    private static DataSet aggregate(List<Sample> samples, DataType type, long from, long to) {
        boolean activity = type == DataType.TYPE_ACTIVITY_SEGMENT;
        Map<Integer, Double> sums = new TreeMap<>();
        for (Sample sample : samples) {
            if (sample.type != type) {
                continue;
            }
            long overlap = Math.min(sample.end, to) - Math.max(sample.start, from);
            double share;
            if (sample.end <= sample.start) {
                share = sample.start >= from && sample.start < to ? 1 : 0;
            } else {
                share = overlap > 0 ? (double) overlap / (sample.end - sample.start) : 0;
            }
            if (share <= 0) {
                continue;
            }
            int key = activity ? (int) sample.value : 0;
            double amount = activity ? Math.max(overlap, 0) : sample.value * share;
            Double sum = sums.get(key);
            sums.put(key, sum == null ? amount : sum + amount);
        }
        List<DataPoint> points = new ArrayList<>();
        for (Map.Entry<Integer, Double> entry : sums.entrySet()) {
            Map<Field, Value> values = new HashMap<>();
            // Each activity point carries only the activity and its duration, whereas a Google Fit
            // activity summary point also has a segment count (FIELD_NUM_SEGMENTS).
            if (activity) {
                values.put(Field.FIELD_ACTIVITY, new Value(entry.getKey()));
                values.put(Field.FIELD_DURATION, new Value(entry.getValue()));
            } else {
                values.put(type.getField(), new Value(entry.getValue()));
            }
            points.add(new DataPoint(type.getAggregateType(), values));
        }
        return new DataSet(type.getAggregateType(), points);
    }

    private static final class Sample {
        final DataType type;
        final long start;
        final long end;
        final double value;

        Sample(DataType type, long start, long end, double value) {
            this.type = type;
            this.start = start;
            this.end = end;
            this.value = value;
        }
    }

    /**
     * A JSONObject whose put does not throw (keys and values here are always valid).
     */
    private static final class Line {
        final JSONObject json = new JSONObject();

        Line put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }
}
