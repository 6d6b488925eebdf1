/*
 * Stand-in for Google Fit's ConfigApi: disableFit revokes the app's access, i.e. signs the
 * stand-in out, when the client is connected (as the real call needs).
 */
package com.google.android.gms.fitness;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class ConfigApi {
    private static final String TAG = "ConfigApi";

    public PendingResult<Status> disableFit(GoogleApiClient client) {
        if (!client.isConnected()) {
            Log.d(TAG, "disableFit: client not connected");
            return new PendingResult<>(new Status(ConnectionResult.SIGN_IN_REQUIRED, "client not connected"));
        }
        SignInActivity.setSignedIn(client.getContext(), false);
        client.disconnect();
        return new PendingResult<>(new Status(Status.SUCCESS, "Fit disabled"));
    }
}
