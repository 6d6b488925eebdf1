/*
 * Stand-in for Google Fit's Bucket: one time slice of a read request, one DataSet per aggregate.
 */
package com.google.android.gms.fitness.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Bucket {
    private final long mStartMillis;
    private final long mEndMillis;
    private final List<DataSet> mDataSets;

    public Bucket(long startMillis, long endMillis, List<DataSet> dataSets) {
        mStartMillis = startMillis;
        mEndMillis = endMillis;
        mDataSets = dataSets;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    public List<DataSet> getDataSets() {
        return mDataSets;
    }
}
