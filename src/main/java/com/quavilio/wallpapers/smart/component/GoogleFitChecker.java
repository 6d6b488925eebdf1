/*
 * Throttles fitness data refreshes. A fetch service starts only when the configured number of
 * minutes has passed since the last recorded start, and the new start time is saved before the
 * service is started.
 */
package com.quavilio.wallpapers.smart.component;

import android.content.Context;

import com.quavilio.wallpapers.smart.fit.service.GoogleFitDataService;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;

import java.util.concurrent.TimeUnit;

public class GoogleFitChecker {

    private static final String TAG = "GoogleFitChecker";

    public static void checkForFitnessData(Context context) {
        // Defaults to 0, so on a first run the next allowed time lies long before now and the
        // service starts at once. With a saved time T and an interval of 30, it starts again only
        // after T + 1,800,000 ms.
        long previousUpdate = PreferencesUtil.getPrefs(context, "google_fit_last_update_time", 0L);
        // The interval is stored as a string of minutes, and Long.parseLong throws
        // NumberFormatException if it is not numeric.
        String updateApplicationTime = PreferencesUtil.getPrefs(context, "google_fit_update_time",
                "30");
        long updateApplicationTimeInMinutes = Long.parseLong(updateApplicationTime);
        long nextChanceForUpdate = previousUpdate + TimeUnit.MINUTES.toMillis(updateApplicationTimeInMinutes);
        boolean timeToUpdate = (nextChanceForUpdate < System.currentTimeMillis());
        if (timeToUpdate) {
            PreferencesUtil.savePrefs(context, "google_fit_last_update_time", System.currentTimeMillis());
            GoogleFitDataService.startService(context);
        }
    }
}
