/*
 * Lists the allowed sync intervals in minutes, each with a display title, and maps a stored minute
 * count back to an entry or to that entry's position.
 */
package com.quavilio.wallpapers.smart.fit.model;

public enum GoogleFitSyncIntervalType {
    M_2(2, "2 min"),
    M_5(5, "5 min"),
    M_10(10, "10 min"),
    M_30(30, "30 min"),
    H_1(60, "1 hour"),
    H_4(240, "4 hours"),
    H_12(720, "12 hours");

    private int intervalTime;
    private String title;

    private GoogleFitSyncIntervalType(int intervalTime, String title) {
        this.intervalTime = intervalTime;
        this.title = title;
    }

    /**
     * Returns the declaration index. An unknown value gives 0, the 2-minute entry; for example, 45
     * gives 0.
     */
    public static int getTypePositionByTime(int intervalTime) {
        for (GoogleFitSyncIntervalType type : GoogleFitSyncIntervalType.values()) {
            if (type.getIntervalTime() == intervalTime) {
                return type.ordinal();
            }
        }

        return 0;
    }

    /**
     * An unknown value falls back to the 12-hour entry. For 45 this returns H_12, while
     * getTypePositionByTime returns position 0.
     */
    public static GoogleFitSyncIntervalType getTypeByTime(int intervalTime) {
        for (GoogleFitSyncIntervalType type : GoogleFitSyncIntervalType.values()) {
            if (type.getIntervalTime() == intervalTime) {
                return type;
            }
        }

        return H_12;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public String getTitle() {
        return title;
    }
}
