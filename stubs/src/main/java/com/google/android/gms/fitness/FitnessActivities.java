/*
 * Stand-in for Google Fit's FitnessActivities: activity names and their int types (the same
 * numbers Fit uses for these).
 */
package com.google.android.gms.fitness;

public final class FitnessActivities {
    public static final String IN_VEHICLE = "in_vehicle";
    public static final String BIKING = "biking";
    public static final String STILL = "still";
    public static final String UNKNOWN = "unknown";
    public static final String TILTING = "tilting";
    public static final String WALKING = "walking";
    public static final String RUNNING = "running";

    /**
     * Index is the activity type; 6 is not used here.
     */
    private static final String[] NAMES = {IN_VEHICLE, BIKING, "on_foot", STILL, UNKNOWN, TILTING, null, WALKING, RUNNING};

    private FitnessActivities() {
    }

    public static String getName(int activity) {
        return activity >= 0 && activity < NAMES.length && NAMES[activity] != null ? NAMES[activity] : UNKNOWN;
    }

    /**
     * The type of an activity name, or -1 for a name this stand-in does not know.
     */
    static int getType(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i] != null && NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
