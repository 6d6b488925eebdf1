/*
 * Stand-in for Google Fit's DataType: the recorded sample types (TYPE_*, each with the field its
 * samples carry) and the per-bucket aggregates they are read as (AGGREGATE_*).
 */
package com.google.android.gms.fitness.data;

public final class DataType {
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", Field.FIELD_STEPS, null);
    public static final DataType AGGREGATE_CALORIES_EXPENDED = new DataType("com.google.calories.expended", Field.FIELD_CALORIES, null);
    public static final DataType AGGREGATE_DISTANCE_DELTA = new DataType("com.google.distance.delta", Field.FIELD_DISTANCE, null);
    public static final DataType AGGREGATE_ACTIVITY_SUMMARY = new DataType("com.google.activity.summary", Field.FIELD_DURATION, null);
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", Field.FIELD_STEPS, AGGREGATE_STEP_COUNT_DELTA);
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended", Field.FIELD_CALORIES, AGGREGATE_CALORIES_EXPENDED);
    public static final DataType TYPE_DISTANCE_DELTA = new DataType("com.google.distance.delta", Field.FIELD_DISTANCE, AGGREGATE_DISTANCE_DELTA);
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("com.google.activity.segment", Field.FIELD_ACTIVITY, AGGREGATE_ACTIVITY_SUMMARY);

    private final String mName;
    private final Field mField;
    private final DataType mAggregate;

    private DataType(String name, Field field, DataType aggregate) {
        mName = name;
        mField = field;
        mAggregate = aggregate;
    }

    public String getName() {
        return mName;
    }

    /**
     * The field a sample of this type carries (for an activity segment: the activity).
     */
    public Field getField() {
        return mField;
    }

    /**
     * The type a read request aggregates samples of this type into.
     */
    public DataType getAggregateType() {
        return mAggregate;
    }

    @Override
    public String toString() {
        return mName;
    }
}
