/*
 * Static shorthands that read booleans, ints and strings and write those plus longs. Each passes
 * its key and default straight to the matching PrefUtils call, so a missing key yields the
 * caller's default.
 */
package ga.westpoint.gridwatchface;

import android.content.Context;

/**
 * The phone app's name for PrefUtils: each call goes to the same default SharedPreferences.
 */
public class Prefs {

    static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PrefUtils.getBooleanFromPrefs(context, key, defaultValue);
    }

    static int getInt(Context context, String key, int defaultValue) {
        return PrefUtils.getIntFromPrefs(context, key, defaultValue);
    }

    static String getString(Context context, String key, String defaultValue) {
        return PrefUtils.getStringFromPrefs(context, key, defaultValue);
    }

    static void putBoolean(Context context, String key, boolean value) {
        PrefUtils.saveBooleanToPrefs(context, key, value);
    }

    static void putInt(Context context, String key, int value) {
        PrefUtils.saveIntToPrefs(context, key, value);
    }

    /**
     * There is no matching long getter here; longs are read through PrefUtils.getLongFromPrefs
     * directly.
     */
    static void putLong(Context context, String key, long value) {
        PrefUtils.saveLongToPrefs(context, key, value);
    }

    static void putString(Context context, String key, String value) {
        PrefUtils.saveStringToPrefs(context, key, value);
    }
}
