/*
 * Runs as a started service that, when the "key_google_fit_loggedin" preference is true, connects
 * a Client and builds a History over its underlying API client. It then fetches daily and today's
 * fitness summaries in a background task. The task writes them into the ConfigData kept by
 * PreferencesUtil, stores the update time under "key_update_google_fit_data", and stops the
 * service. Each start command first disconnects the previous client, and onDestroy disconnects the
 * current one through mGoogleApiClient.
 */
package com.quavilio.wallpapers.smart.fit.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.quavilio.wallpapers.smart.fit.Client;
import com.quavilio.wallpapers.smart.fit.Display;
import com.quavilio.wallpapers.smart.fit.History;
import com.quavilio.wallpapers.smart.fit.model.DailyFitnessDataSummary;
import com.quavilio.wallpapers.smart.fit.model.FitnessDataSummary;
import com.quavilio.wallpapers.smart.fit.model.TotalDataSummary;
import com.quavilio.wallpapers.smart.util.ConfigData;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;

import java.util.Date;
import java.util.List;

/**
 * Background service that retrieves fitness history from Google Fit and stores it in the config data.
 */
public class GoogleFitDataService extends Service
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "GoogleFitDataService";
    private static final boolean DEBUG = false;
    private GoogleApiClient mGoogleApiClient;
    private Client client;

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");

        // The preference defaults to false, so the service asks to stop unless Google Fit login
        // was recorded; onStartCommand repeats the same check before it connects anything.
        if (!PreferencesUtil.getPrefs(this, "key_google_fit_loggedin", false)) {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");

        if (!PreferencesUtil.getPrefs(this, "key_google_fit_loggedin", false)) {
            stopSelf();
            // START_NOT_STICKY keeps the system from recreating a service that stopped because the
            // user is not logged in.
            return START_NOT_STICKY;
        }

        // A new Client is built on every start command, after the previous one is disconnected,
        // and the history fetch starts only once that client reports a connection.
        disconnectClient();
        client = new Client(this
                , null
                , new Client.Connection() {
            @Override
            public void onConnected() {
                // History works on the raw GoogleApiClient that Client exposes and logs through a
                // Display tagged with the History class name.
                History history = new History(client.getClient(), new Display(History.class.getName()) {
                    @Override
                    public void show(String message) {
                        log(message);
                    }
                });

                // The history queries run in an AsyncTask so they stay off the main thread; its
                // onPostExecute stops the service.
                new FetchGoogleFitDataTask(history).execute();
            }
        }
                , new Display(Client.class.getName()) {
            @Override
            public void show(String message) {
                log(message);
            }
        }, false);

        client.connect();
        // The client this start connects is the one onDestroy disconnects.
        mGoogleApiClient = client.getClient();

        // START_STICKY asks the system to restart the service if it is killed while connecting or
        // fetching.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        disconnectClient();
        super.onDestroy();
    }

    /**
     * These service callbacks only log; the fetch is started by the Client.Connection callback set
     * up in onStartCommand.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected ");

    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, " onConnectionSuspended ");

    }

    /**
     * mGoogleApiClient is null before the first start; disconnect is called only while the client
     * is connected or connecting.
     */
    private void disconnectClient() {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())
                mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Each call delivers a new start command, which rebuilds and reconnects the client.
     */
    public static void startService(Context context) {
        Log.d(TAG, "startService: calling service ");
        Intent intent = new Intent(context, GoogleFitDataService.class);
        context.startService(intent);
    }

    /**
     * An inner, non-static class, so it can use the service as a Context and call stopSelf.
     */
    class FetchGoogleFitDataTask extends AsyncTask<Void, Void, Void> {
        private History history;

        FetchGoogleFitDataTask(History history) {
            Log.d(TAG, "Start retrieving steps history");
            this.history = history;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                FitnessDataSummary fitnessDataSummary = new FitnessDataSummary();

                // Both queries take the current time as their reference point.
                List<DailyFitnessDataSummary> dailyFitnessDataSummaries = history.getDailySummuriesByDays(new Date());
                TotalDataSummary todayTotalDataSummary = history.getTotalTodayData(new Date());

                fitnessDataSummary.setDataSummaries(dailyFitnessDataSummaries);
                fitnessDataSummary.setTodayDataSummary(todayTotalDataSummary);

                // Load, change, store: only the fitness summary is replaced, and the other
                // ConfigData fields are written back as loaded.
                ConfigData configData = PreferencesUtil.getConfigData(GoogleFitDataService.this);
                configData.setFitnessDataSummary(fitnessDataSummary);
                PreferencesUtil.storeConfigData(GoogleFitDataService.this, configData);

                long currentTime = System.currentTimeMillis();
                // The timestamp is saved only when every step above succeeded, because any
                // exception jumps to the catch.
                PreferencesUtil.savePrefs(GoogleFitDataService.this, "key_update_google_fit_data", currentTime);
            } catch (Exception e) {
                // Failures are logged and swallowed, so onPostExecute still runs and stops the
                // service.
                Log.d(TAG, "Error occurred on google fit update: " + e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // stopSelf() without a start id stops the service even if newer start commands arrived
            // meanwhile, which leads to onDestroy and the client disconnect.
            stopSelf();

            Log.d(TAG, "Stop Google Fit service: ");
        }
    }

}
