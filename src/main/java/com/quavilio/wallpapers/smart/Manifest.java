/*
 * Holds this app's custom permission name as a string constant.
 */
package com.quavilio.wallpapers.smart;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quavilio.wallpapers.smart.permission.C2D_MESSAGE";
    }
}
