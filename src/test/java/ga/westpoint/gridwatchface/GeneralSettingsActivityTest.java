/*
 * Drives GeneralSettingsActivity under Robolectric and reads the default SharedPreferences raw to
 * check what each control stores. The three switch rows flip a boolean and their switch drawable,
 * and the goal row steps STEPS_GOAL and its label. The refresh row zeroes both weather timers,
 * pausing starts WearToMobileSync, and the unit buttons convert the shared Weather values. Because
 * every Weather instance sees the same temperatures, resetWeather clears them around each test.
 */
package ga.westpoint.gridwatchface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsActivityTest {

    private Application app;
    private final Weather weather = new Weather();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Runs both before and after each test because the Weather values outlive the test instance.
     * Clearing only afterwards would not protect the first test, and clearing only before would
     * leak values into later test classes.
     */
    @Before
    @After
    public void resetWeather() {
        weather.weatherTemp.setTemp(0);
        weather.multiMinWeatherTemps.setMinMultiTemps(null);
        weather.multiMaxWeatherTemps.setMaxMultiTemps(null);
    }

    /**
     * Reads through getAll, so the stored type matters: the goal must come back as Integer, the
     * timers as Long 0L and the switches as Boolean.
     */
    private Object pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getAll().get(key);
    }

    private GeneralSettingsActivity open() {
        return Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
    }

    /**
     * Returns the resource id the background drawable was inflated from, which tells switch_on
     * from switch_off.
     */
    private int switchDrawable(GeneralSettingsActivity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private void tapGoal(GeneralSettingsActivity activity, int expected) {
        activity.findViewById(R.id.goalSettings).performClick();
        assertEquals(expected, pref("STEPS_GOAL"));
        assertEquals("Steps Goal: " + expected,
                ((TextView) activity.findViewById(R.id.stepsGoal)).getText().toString());
    }

    @Test
    public void togglesStepsGoalRefreshAndSync() {
        PrefUtils.saveBooleanToPrefs(app, "TIME_FORMAT_24H", false);
        PrefUtils.saveLongToPrefs(app, "CURRENT_WEATHER_TIMER_UPDATE420", 123L);
        PrefUtils.saveLongToPrefs(app, "FIVE_DAYS_WEATHER_TIMER_UPDATE420", 456L);
        ActivityController<GeneralSettingsActivity> controller =
                Robolectric.buildActivity(GeneralSettingsActivity.class).setup();
        GeneralSettingsActivity activity = controller.get();

        int[] rows = {R.id.outer_bezel, R.id.time_format, R.id.compl_data};
        int[] icons = {R.id.icon, R.id.icon_time, R.id.icon_compl};
        String[] keys = {"SHOW_BORDER", "TIME_FORMAT_24H", "SHOW_NO_DATA_COMPLICATION"};
        // Expected starting states: the border and no-data rows default to on, while the time
        // format starts off because the test stored false for it.
        boolean[] before = {true, false, true};
        for (int i = 0; i < 3; i++) {
            assertEquals(before[i] ? R.drawable.switch_on : R.drawable.switch_off, switchDrawable(activity, icons[i]));
            activity.findViewById(rows[i]).performClick();
            assertEquals(!before[i], pref(keys[i]));
            assertEquals(before[i] ? R.drawable.switch_off : R.drawable.switch_on, switchDrawable(activity, icons[i]));
        }

        // One tap from an unset goal is expected to give 6000.
        tapGoal(activity, 6000);

        activity.findViewById(R.id.weather_refresh).performClick();
        // Zero makes the watch's next age check pass, since now minus 0 far exceeds the hour.
        assertEquals(0L, pref("CURRENT_WEATHER_TIMER_UPDATE420"));
        assertEquals(0L, pref("FIVE_DAYS_WEATHER_TIMER_UPDATE420"));

        // Pausing is what pushes the settings: the activity is expected to start WearToMobileSync
        // with Settings extra 4 and to set WEAR_SETTINGS_CHANGED.
        controller.pause();
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(WearToMobileSync.class.getName(), sync.getComponent().getClassName());
        assertEquals(4, sync.getIntExtra("Settings", -1));
        assertEquals(true, pref("WEAR_SETTINGS_CHANGED"));
    }

    @Test
    public void stepsGoalWrapsAfter15000() {
        // Starting one step below the top shows the wrap: 14000 goes to 15000, and the next tap
        // returns to 1000 rather than 16000.
        PrefUtils.saveIntToPrefs(app, "STEPS_GOAL", 14000);
        GeneralSettingsActivity activity = open();
        tapGoal(activity, 15000);
        tapGoal(activity, 1000);
    }

    @Test
    public void unitButtonsConvertTheSharedWeather() {
        weather.weatherTemp.setTemp(50);
        weather.multiMinWeatherTemps.setMinMultiTemps(new ArrayList<>(Arrays.asList(31, 50)));
        weather.multiMaxWeatherTemps.setMaxMultiTemps(new ArrayList<>(Arrays.asList(68, 59)));
        GeneralSettingsActivity activity = open();
        // Celsius: 50 F becomes 10 C, and each list entry converts the same way, e.g. 68 F to 20
        // C.
        activity.findViewById(R.id.celsius_button).performClick();
        assertEquals("C", pref("WEATHER_UNIT"));
        assertEquals(10f, new Weather().weatherTemp.getTemp(), 0f);
        assertEquals(Arrays.asList(0, 10), new Weather().multiMinWeatherTemps.getMinMultiTemps());
        assertEquals(Arrays.asList(20, 15), new Weather().multiMaxWeatherTemps.getMaxMultiTemps());

        activity.findViewById(R.id.fahrenheit_button).performClick();
        assertEquals("F", pref("WEATHER_UNIT"));
        assertEquals(50f, new Weather().weatherTemp.getTemp(), 0f);
        // The round trip is lossy: 31 F became 0 C and comes back as 32 F, while 50, 68 and 59
        // return unchanged.
        assertEquals(Arrays.asList(32, 50), new Weather().multiMinWeatherTemps.getMinMultiTemps());
        assertEquals(Arrays.asList(68, 59), new Weather().multiMaxWeatherTemps.getMaxMultiTemps());
    }
}
