package com.quavilio.wallpapers.smart.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quavilio.wallpapers.smart.model.Position;

/**
 * Typed access to the default SharedPreferences. Objects are kept as JSON strings.
 */
public class PreferencesUtil {

    private static final String TAG = "PreferencesUtil";
    private static final String KEY_CONFIG_DATA = "config_data";
    private static final Gson GSON = new Gson();

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPrefs(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static boolean getPrefs(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static int getPrefs(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static long getPrefs(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    /**
     * Every save is an apply(): the value is in memory at once and change listeners run on the
     * main thread.
     */
    public static void savePrefs(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void savePrefs(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void savePrefs(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void savePrefs(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * Returns a new copy on every call; the default setup when none is stored or it cannot be read.
     */
    public static ConfigData getConfigData(Context context) {
        String json = getPrefs(context, KEY_CONFIG_DATA, null);
        if (json != null) {
            try {
                ConfigData configData = GSON.fromJson(json, ConfigData.class);
                if (configData != null && configData.getSelectedPreset() != null && configData.getDrawers() != null) {
                    return configData;
                }
            } catch (JsonParseException e) {
                Log.e(TAG, "getConfigData: stored setup unreadable", e);
            }
        }
        return new ConfigData();
    }

    public static void storeConfigData(Context context, ConfigData configData) {
        storeComplexData(context, KEY_CONFIG_DATA, configData);
    }

    public static void storeComplexData(Context context, String key, Object object) {
        savePrefs(context, key, GSON.toJson(object));
    }

    /**
     * The position stored under key by storeComplexData, or null when there is none.
     */
    public static Position getComponentPosition(Context context, String key) {
        String json = getPrefs(context, key, null);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, Position.class);
        } catch (JsonParseException e) {
            Log.e(TAG, "getComponentPosition: " + key, e);
            return null;
        }
    }
}
