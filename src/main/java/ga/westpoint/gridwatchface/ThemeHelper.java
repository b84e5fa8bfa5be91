package ga.westpoint.gridwatchface;

import android.app.Activity;
import android.content.Intent;

public class ThemeHelper {

    /**
     * Holds the last theme set in this process. applyTheme falls back to it when THEME is missing
     * from the preferences.
     */
    private static int savedTheme;


    /**
     * Set the theme of the Activity, and restart it by creating a new Activity of the same type.
     */
    public static void changeTheme(Activity activity, int theme) {

        // The theme is saved before the restart, so the new activity reads it in applyTheme.
        Prefs.putInt(activity.getApplicationContext(), "THEME", theme);
        savedTheme = theme;

        activity.finish();

        // The activity is recreated because a theme set with setTheme only takes effect when the
        // views are built again.
        activity.startActivity(new Intent(activity, activity.getClass()));
    }

    /**
     * Set the theme of the activity, according to the configuration.
     */
    public static void applyTheme(Activity activity) {

        // setTheme must be called before the activity inflates its content, or the theme will not
        // apply to those views.
        int theme = Prefs.getInt(activity.getApplicationContext(), "THEME", savedTheme);

        // Any value outside 0 to 7 falls back to GreyTheme.
        int theme_id = R.style.GreyTheme;

        // Set the theme ID.
        switch (theme) {
            case 0 : theme_id = R.style.GreyTheme; break;
            case 1 : theme_id = R.style.PurpleTheme; break;
            case 2 : theme_id = R.style.BlueTheme; break;
            case 3 : theme_id = R.style.GreenTheme; break;
            case 4 : theme_id = R.style.OrangeTheme; break;
            case 5 : theme_id = R.style.TealTheme; break;
            case 6 : theme_id = R.style.RedTheme; break;
            case 7 : theme_id = R.style.BrownTheme; break;
        }

        // Set the theme to the activity.
        activity.setTheme(theme_id);

    }

}
