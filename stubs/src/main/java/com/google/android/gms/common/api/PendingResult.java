/*
 * Stand-in for Google Play services' PendingResult: the stand-in APIs answer at once, so await
 * returns the result that is already there.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await(long time, TimeUnit unit) {
        return mResult;
    }
}
