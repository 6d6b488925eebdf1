/*
 * Stand-in for Google Fit's DataPoint: the values of one aggregated point, by field.
 */
package com.google.android.gms.fitness.data;

import java.util.Map;

/**
 * Built from a value map here; Fit builds them from data sources.
 */
public final class DataPoint {
    private final DataType mDataType;
    private final Map<Field, Value> mValues;

    public DataPoint(DataType dataType, Map<Field, Value> values) {
        mDataType = dataType;
        mValues = values;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public Value getValue(Field field) {
        Value value = mValues.get(field);
        if (value == null) {
            throw new IllegalArgumentException(field + " is not a field of " + mDataType);
        }
        return value;
    }

    @Override
    public String toString() {
        return mDataType + mValues.toString();
    }
}
