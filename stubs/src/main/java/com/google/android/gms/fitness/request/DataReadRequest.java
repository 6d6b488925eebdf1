/*
 * Stand-in for Google Fit's DataReadRequest: which sample types to aggregate, over which time
 * range, in buckets of which length.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Only aggregated reads bucketed by time fit here; Fit's builder also reads raw samples and
 * buckets by session or activity.
 */
public final class DataReadRequest {
    private final List<DataType> mAggregated;
    private final long mStartMillis;
    private final long mEndMillis;
    private final long mBucketMillis;

    private DataReadRequest(Builder builder) {
        mAggregated = builder.mAggregated;
        mStartMillis = builder.mStartMillis;
        mEndMillis = builder.mEndMillis;
        mBucketMillis = builder.mBucketMillis;
    }

    public List<DataType> getAggregatedDataTypes() {
        return mAggregated;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    public long getBucketDuration(TimeUnit unit) {
        return unit.convert(mBucketMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private final List<DataType> mAggregated = new ArrayList<>();
        private long mStartMillis;
        private long mEndMillis;
        private long mBucketMillis;

        public Builder aggregate(DataType inputDataType) {
            mAggregated.add(inputDataType);
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            mBucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            mStartMillis = unit.toMillis(start);
            mEndMillis = unit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            if (mAggregated.isEmpty() || mBucketMillis <= 0 || mEndMillis <= mStartMillis) {
                throw new IllegalStateException("aggregate, bucketByTime and setTimeRange are needed");
            }
            return new DataReadRequest(this);
        }
    }
}
