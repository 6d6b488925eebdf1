package com.quavilio.wallpapers.smart.fit;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;

/**
 * Wraps a GoogleApiClient for the Fit history and config APIs. A successful connect is passed to
 * the Connection; everything else is shown through the Display. Only when an activity is given
 * and no sign-in is already on screen does a failure with a resolution open the sign-in screen
 * (answer in the activity's onActivityResult, request REQUEST_OAUTH).
 */
public class Client {

    private static final String TAG = "Client";
    public static final int REQUEST_OAUTH = 1;

    private GoogleApiClient mClient;
    private Activity mActivity;
    private Connection mConnection;
    private Display mDisplay;
    private boolean mAuthInProgress;

    public interface Connection {
        void onConnected();
    }

    public Client(Context context, Activity activity, Connection connection, Display display, boolean authInProgress) {
        mActivity = activity;
        mConnection = connection;
        mDisplay = display;
        mAuthInProgress = authInProgress;
        mClient = new GoogleApiClient.Builder(context).addApi(Fitness.HISTORY_API).addApi(Fitness.CONFIG_API)
                .addScope(Fitness.SCOPE_ACTIVITY_READ).addScope(Fitness.SCOPE_LOCATION_READ)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        mDisplay.show("Connected");
                        mConnection.onConnected();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        mDisplay.show("Connection suspended, cause " + cause);
                    }
                }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        mDisplay.show("Connection failed: " + result);
                        if (mActivity == null || mAuthInProgress || !result.hasResolution()) {
                            return;
                        }
                        try {
                            mAuthInProgress = true;
                            result.startResolutionForResult(mActivity, REQUEST_OAUTH);
                        } catch (IntentSender.SendIntentException e) {
                            mDisplay.show("Sign-in could not start: " + e);
                        }
                    }
                }).build();
    }

    public void connect() {
        Log.d(TAG, "connect");
        mClient.connect();
    }

    public GoogleApiClient getClient() {
        return mClient;
    }
}
