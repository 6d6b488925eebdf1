/*
 * Stand-in for Google Fit's Value: one number of a data point.
 */
package com.google.android.gms.fitness.data;

public final class Value {
    private final double mValue;

    public Value(double value) {
        mValue = value;
    }

    public int asInt() {
        return (int) Math.round(mValue);
    }

    public float asFloat() {
        return (float) mValue;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
