/*
 * Stand-in for Google Play services' Status: the outcome of an API call.
 */
package com.google.android.gms.common.api;

public final class Status {
    public static final int SUCCESS = 0;

    private final int mStatusCode;
    private final String mMessage;

    public Status(int statusCode, String message) {
        mStatusCode = statusCode;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mStatusCode == SUCCESS;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + ", message=" + mMessage + "}";
    }
}
