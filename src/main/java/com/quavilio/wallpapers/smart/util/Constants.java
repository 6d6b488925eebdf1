package com.quavilio.wallpapers.smart.util;

public class Constants {

    /**
     * The components' colour until the user picks one: the presets' primary red, #D90000.
     */
    public static final int DEFAULT_SELECTED_COLOR = 0xFFD90000;
}
