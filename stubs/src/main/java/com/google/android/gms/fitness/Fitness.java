/*
 * Stand-in for Google Fit's Fitness entry point: the APIs and scopes a client is built with, the
 * history API (reads FitHistoryStore) and the config API (disableFit signs out).
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Fitness {
    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");
    public static final Api CONFIG_API = new Api("Fitness.CONFIG_API");
    public static final Scope SCOPE_ACTIVITY_READ = new Scope("fitness.activity.read");
    public static final Scope SCOPE_LOCATION_READ = new Scope("fitness.location.read");
    public static final HistoryApi HistoryApi = new HistoryApi();
    public static final ConfigApi ConfigApi = new ConfigApi();

    private Fitness() {
    }
}
