/*
 * Reads and stores the premium-unlocked flag under one shared preference key, which defaults to
 * false when it has never been saved.
 */
package com.quavilio.wallpapers.smart.util;

import android.content.Context;

public class PremiumChecker {

    public static boolean isPremium(Context context) {
        return  PreferencesUtil.getPrefs(context, "premium_unlocked", false);
    }

    public static void storePremium(Context context, boolean isPremium) {
        PreferencesUtil.savePrefs(context, "premium_unlocked", isPremium);
    }

}
