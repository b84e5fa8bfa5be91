/*
 * Provides static helpers over the app's default SharedPreferences, which the weather parser and
 * the settings screens use to share values by key. Each save uses apply, and each read returns the
 * caller's default when the stored value cannot be read, for example when the key holds another
 * type.
 */
package ga.westpoint.gridwatchface;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {
    /**
     * All members are static, so instances carry no state.
     */
    public PrefUtils() {

    }

    static void saveStringToPrefs(Context context, String PrefName, String value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(PrefName, value);
        // apply updates the in-memory map at once and writes to disk in the background, so an
        // immediate read sees the new value.
        editor.apply();
    }

    static void saveBooleanToPrefs(Context context, String PrefName, Boolean value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // The Boolean is unboxed here, so a null value throws NullPointerException.
        editor.putBoolean(PrefName, value);
        editor.apply();
    }

    static void saveIntToPrefs(Context context, String PrefName, int value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(PrefName, value);
        editor.apply();
    }


    static void saveLongToPrefs(Context context, String PrefName, long value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(PrefName, value);
        editor.apply();
    }

    static void saveFloatToPrefs(Context context, String PrefName, float value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putFloat(PrefName, value);
        editor.apply();
    }

    static String getStringFromPrefs(Context context, String PrefName, String defaultReturn) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String value;
        try {
            // getString throws ClassCastException when the key holds a non-String value; the catch
            // returns the default instead.
            value = sharedPrefs.getString(PrefName, defaultReturn);
        } catch (Exception e) {
            e.printStackTrace();
            value = defaultReturn;
        }

        return value;
    }

    static Boolean getBooleanFromPrefs(Context context, String PrefName, Boolean defaultReturn) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean value;
        try {
            // The unboxing of defaultReturn happens inside the try, so a null default throws
            // NullPointerException, which is caught, and null is returned.
            value = sharedPrefs.getBoolean(PrefName, defaultReturn);

        } catch (Exception e) {
            e.printStackTrace();
            value = defaultReturn;
        }

        return value;
    }

    static int getIntFromPrefs(Context context, String PrefName, int defaultReturn) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        int value;
        try {
            // A key saved through saveLongToPrefs throws ClassCastException here and yields the
            // default instead.
            value = sharedPrefs.getInt(PrefName, defaultReturn);
        } catch (Exception e) {
            e.printStackTrace();
            value = defaultReturn;
        }

        return value;
    }

    static long getLongFromPrefs(Context context, String PrefName, long defaultReturn) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        long value;
        try {
            // A key stored as int is not widened to long; the type mismatch is caught and the
            // default is returned.
            value = sharedPrefs.getLong(PrefName, defaultReturn);
        } catch (Exception e) {
            e.printStackTrace();
            value = defaultReturn;
        }

        return value;
    }

    static float getFloatFromPrefs(Context context, String PrefName, float defaultReturn) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        float value;
        try {
            // Same fallback as the other getters: a key of another type yields defaultReturn.
            value = sharedPrefs.getFloat(PrefName, defaultReturn);

        } catch (Exception e) {
            e.printStackTrace();
            value = defaultReturn;
        }

        return value;
    }
}
