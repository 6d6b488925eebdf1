/*
 * Stand-in for Google Fit's HistoryApi: readData aggregates the samples of FitHistoryStore; it
 * fails while the client is not connected with the history API or the user is signed out.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.Collections;

public class HistoryApi {

    public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        if (!client.hasConnectedApi(Fitness.HISTORY_API) || !SignInActivity.isSignedIn(client.getContext())) {
            return new PendingResult<>(new DataReadResult(new Status(ConnectionResult.SIGN_IN_REQUIRED,
                    "not connected to the history API"), Collections.<Bucket>emptyList()));
        }
        return new PendingResult<>(FitHistoryStore.read(client.getContext(), request));
    }
}
