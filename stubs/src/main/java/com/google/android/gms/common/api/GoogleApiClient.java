/*
 * Stand-in for Google Play services' GoogleApiClient: connect() succeeds once the user has allowed
 * access on the stand-in's SignInActivity, and otherwise fails with SIGN_IN_REQUIRED and a
 * resolution that opens that screen. As with the real client, callbacks arrive later on the main
 * thread, and the sign-in state is read when they are delivered.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether connect succeeds depends only on the stored sign-in flag, read when the posted runnable
 * runs. Nothing is bound to Play services, and onConnectionSuspended is never called here, unlike
 * the real client, which calls it when the service connection drops.
 */
public class GoogleApiClient {
    private static final String TAG = "GoogleApiClient";

    private final Context mContext;
    private final List<Api> mApis;
    private final List<ConnectionCallbacks> mCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mConnecting;
    private boolean mConnected;

    private final Runnable mFinishConnect = new Runnable() {
        @Override
        public void run() {
            mConnecting = false;
            if (SignInActivity.isSignedIn(mContext)) {
                mConnected = true;
                for (ConnectionCallbacks callbacks : new ArrayList<>(mCallbacks)) {
                    callbacks.onConnected(null);
                }
            } else {
                ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                        new Intent(mContext, SignInActivity.class));
                for (OnConnectionFailedListener listener : new ArrayList<>(mFailedListeners)) {
                    listener.onConnectionFailed(result);
                }
            }
        }
    };

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mApis = builder.mApis;
        mCallbacks = builder.mCallbacks;
        mFailedListeners = builder.mFailedListeners;
    }

    public void connect() {
        Log.d(TAG, "connect: connected " + mConnected + ", connecting " + mConnecting);
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        mHandler.post(mFinishConnect);
    }

    public void disconnect() {
        mHandler.removeCallbacks(mFinishConnect);
        mConnecting = false;
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    public boolean hasConnectedApi(Api api) {
        return mConnected && mApis.contains(api);
    }

    public Context getContext() {
        return mContext;
    }

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context mContext;
        private final List<Api> mApis = new ArrayList<>();
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        /**
         * The stand-in has a single consent covering every scope, so scopes are only logged.
         */
        public Builder addScope(Scope scope) {
            Log.d(TAG, "addScope: " + scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
