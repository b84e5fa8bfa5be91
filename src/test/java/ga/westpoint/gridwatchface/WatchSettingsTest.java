/*
 * Drives the watch configuration screens. MainConfigActivity lists five rows, each opening one
 * settings screen. Each screen saves its choice to the default SharedPreferences, and several
 * finish right after a pick. On pause, most start WearToMobileSync with their group: 0 for
 * seconds, 1 for background mode, 2 for colours and 3 for widgets. Picker screens read the slot
 * from the selection extra: 0 top, 1 center, 2 bottom. The row helpers scroll the list before
 * looking up a holder.
 */
package ga.westpoint.gridwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {

    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // Play Store present, so only COMPANION_INSTALLED decides whether the store page opens.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    private RecyclerView.ViewHolder row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.main_wearable_list);
        // RecyclerView binds holders only for positions it has laid out. Scrolling and idling
        // first keeps findViewHolderForAdapterPosition from returning null for rows further down.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private void click(Activity activity, int position) {
        row(activity, position).itemView.performClick();
    }

    private String text(Activity activity, int position, int id) {
        return ((TextView) row(activity, position).itemView.findViewById(id)).getText().toString();
    }

    private void assertSync(ActivityController<?> controller, int group) {
        // Pausing the activity is what starts the sync service. The -9 default makes a missing
        // extra fail, even where the expected group is 0.
        controller.pause();
        Intent sync = shadowApp.getNextStartedService();
        assertEquals(WearToMobileSync.class.getName(), sync.getComponent().getClassName());
        assertEquals(group, sync.getIntExtra("Settings", -9));
    }

    private Object pref(String key) {
        // getAll returns boxed values, so an int preference compares equal to an Integer and a
        // boolean to a Boolean. A value saved under the wrong type fails the check.
        return PreferenceManager.getDefaultSharedPreferences(app).getAll().get(key);
    }

    private ActivityController<? extends Activity> start(Class<? extends Activity> cls, int selection) {
        // The selection extra tells the picker which slot it is choosing for.
        Intent intent = new Intent(app, cls).putExtra("selection", selection);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    @Test
    public void mainConfigRowsOpenTheFiveScreens() {
        Activity activity = Robolectric.buildActivity(MainConfigActivity.class).setup().get();
        // With COMPANION_INSTALLED left unset, opening the screen starts no activity.
        assertNull(shadowApp.getNextStartedActivity());
        Class<?>[] screens = {ColorSettingsActivity.class, BackgroundSettingsActivity.class,
                WidgetSettingsActivity.class, SecondsSettingsActivity.class, GeneralSettingsActivity.class};
        String[] names = {"Colors", "Background", "Widgets", "Seconds", "General"};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], text(activity, i, R.id.name));
            click(activity, i);
            assertEquals(screens[i].getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        }
        // Each row click started exactly one activity, and the loop has read them all.
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void mainConfigOpensStoreOnPhoneWhenCompanionMissing() {
        // With the flag false, the screen starts a view intent for this package's store page and
        // shows the confirmation overlay.
        PrefUtils.saveBooleanToPrefs(app, "COMPANION_INSTALLED", false);

        Activity activity = Robolectric.buildActivity(MainConfigActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent storeIntent = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, storeIntent.getAction());
        assertEquals(Uri.parse("market://details?id=ga.westpoint.gridwatchface"), storeIntent.getData());
        assertNotNull(activity.getWindow().getDecorView()
                .findViewById(androidx.wear.R.id.wearable_support_overlay_confirmation));
    }

    @Test
    public void colorScreenSavesTheChoiceOfEachBackgroundMode() {
        // The list depends on BACKGROUND_MODE. Mode 0 lists solid colours, with Blue at row 4.
        // Mode 1 lists gradients, where Sunset at row 1 saves both ends. Mode 2 lists textures,
        // where "Texture 10" at row 9 saves 9: labels count from 1 and stored indexes from 0.
        PrefUtils.saveIntToPrefs(app, Consts.BACKGROUND_MODE, 0);
        ActivityController<ColorSettingsActivity> controller =
                Robolectric.buildActivity(ColorSettingsActivity.class).setup();
        assertEquals("Blue", text(controller.get(), 4, R.id.name));
        click(controller.get(), 4);
        assertEquals(Color.parseColor("#2196F3"), pref(Consts.SOLID_BACKGROUND_COLOR));
        assertTrue(controller.get().isFinishing());
        // Colour picks are sync group 2, and the pick also sets WEAR_SETTINGS_CHANGED to true.
        assertSync(controller, 2);
        assertEquals(true, pref(Consts.WEAR_SETTINGS_CHANGED));

        PrefUtils.saveIntToPrefs(app, Consts.BACKGROUND_MODE, 1);
        Activity activity = Robolectric.buildActivity(ColorSettingsActivity.class).setup().get();
        assertEquals("Sunset", text(activity, 1, R.id.name));
        click(activity, 1);
        assertEquals(Color.parseColor("#FF512F"), pref(Consts.GRADIENT_1_BACKGROUND_COLOR));
        assertEquals(Color.parseColor("#F09819"), pref(Consts.GRADIENT_2_BACKGROUND_COLOR));

        PrefUtils.saveIntToPrefs(app, Consts.BACKGROUND_MODE, 2);
        activity = Robolectric.buildActivity(ColorSettingsActivity.class).setup().get();
        assertEquals("Texture 10", text(activity, 9, R.id.name));
        click(activity, 9);
        assertEquals(9, pref(Consts.TEXTURE_BACKGROUND));
    }

    @Test
    public void backgroundScreenShowsAndSavesTheMode() {
        PrefUtils.saveIntToPrefs(app, Consts.BACKGROUND_MODE, 2);
        ActivityController<BackgroundSettingsActivity> controller =
                Robolectric.buildActivity(BackgroundSettingsActivity.class).setup();
        Activity activity = controller.get();
        RadioButton solid = activity.findViewById(R.id.solid_bg);
        RadioButton gradient = activity.findViewById(R.id.gradient_bg);
        RadioButton texture = activity.findViewById(R.id.texture_bg);
        assertTrue(texture.isChecked());
        assertFalse(solid.isChecked() || gradient.isChecked());
        // Each radio click saves its mode at once, 0 solid, 1 gradient and 2 texture, before any
        // pause. The screen syncs as group 1.
        solid.performClick();
        assertEquals(0, pref(Consts.BACKGROUND_MODE));
        gradient.performClick();
        assertEquals(1, pref(Consts.BACKGROUND_MODE));
        texture.performClick();
        assertEquals(2, pref(Consts.BACKGROUND_MODE));
        assertSync(controller, 1);
    }

    @Test
    public void widgetScreenShowsChoicesAndOpensPickers() {
        // Each row shows the label of its slot's stored choice. TOP_WIDGET 1 reads Time,
        // CENTER_WIDGET_TYPE 4 reads Cryptocurrencies, and the unset bottom slot reads Weather.
        PrefUtils.saveIntToPrefs(app, Consts.TOP_WIDGET, 1);
        PrefUtils.saveIntToPrefs(app, Consts.CENTER_WIDGET_TYPE, 4);
        ActivityController<WidgetSettingsActivity> controller =
                Robolectric.buildActivity(WidgetSettingsActivity.class).setup();
        Activity activity = controller.get();
        assertEquals("Time", text(activity, 0, R.id.complication));
        assertEquals("Cryptocurrencies", text(activity, 1, R.id.complication));
        assertEquals("Weather", text(activity, 2, R.id.complication));
        // The top and bottom rows open ComplicationSettingsActivity, and the middle row opens
        // CenterComplicationWidgetActivity. Each passes its row index as the selection.
        Class<?>[] pickers = {ComplicationSettingsActivity.class,
                CenterComplicationWidgetActivity.class, ComplicationSettingsActivity.class};
        for (int i = 0; i < 3; i++) {
            click(activity, i);
            Intent picker = shadowApp.getNextStartedActivity();
            assertEquals(pickers[i].getName(), picker.getComponent().getClassName());
            assertEquals(i, picker.getIntExtra("selection", -1));
        }
        assertSync(controller, 3);
    }

    @Test
    public void complicationScreenSavesTheSlotChoice() {
        // For slot 0, row 3 stores TOP_WIDGET 3 and sets MAIN_TOP_WIDGET true. For slot 2, row 0
        // stores 0 and sets MAIN_BOTTOM_WIDGET false. Row 8 stores 8 and opens the provider
        // chooser for complication 2.
        Activity activity = start(ComplicationSettingsActivity.class, 0).get();
        click(activity, 3);
        assertEquals(3, pref(Consts.TOP_WIDGET));
        assertEquals(true, pref(Consts.MAIN_TOP_WIDGET));
        assertTrue(activity.isFinishing());

        activity = start(ComplicationSettingsActivity.class, 2).get();
        click(activity, 0);
        assertEquals(0, pref(Consts.BOTTOM_WIDGET));
        assertEquals(false, pref(Consts.MAIN_BOTTOM_WIDGET));

        ActivityController<? extends Activity> controller = start(ComplicationSettingsActivity.class, 2);
        click(controller.get(), 8);
        assertChooser(controller.get(), 2);
        assertEquals(8, pref(Consts.BOTTOM_WIDGET));
        assertTrue(controller.get().isFinishing());
        assertSync(controller, 3);
    }

    private void assertChooser(Activity activity, int complicationId) {
        // The chooser intent must name MyWatchFace as the watch face component. In these tests the
        // complication id equals the slot number.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComplicationHelperActivity.ACTION_CHOOSE_PROVIDER, chooser.getAction());
        assertEquals(new ComponentName(app, MyWatchFace.class), chooser.getParcelableExtra(
                ComplicationHelperActivity.EXTRA_WATCH_FACE_COMPONENT_NAME));
        assertEquals(complicationId, chooser.getIntExtra(ComplicationHelperActivity.EXTRA_COMPLICATION_ID, -1));
    }

    @Test
    public void centerWidgetScreenPicksCryptoChooserOrHide() {
        // On the center slot, row 4 stores type 4, sets CENTER_WIDGET true and opens
        // CryptoSelectionActivity. Row 5 opens the chooser for complication 1. Row 0 stores 0 and
        // sets CENTER_WIDGET false.
        PrefUtils.saveBooleanToPrefs(app, Consts.CENTER_WIDGET, false);
        Activity activity = start(CenterComplicationWidgetActivity.class, 1).get();
        click(activity, 4);
        assertEquals(4, pref(Consts.CENTER_WIDGET_TYPE));
        assertEquals(true, pref(Consts.CENTER_WIDGET));
        assertEquals(CryptoSelectionActivity.class.getName(),
                shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        activity = start(CenterComplicationWidgetActivity.class, 1).get();
        click(activity, 5);
        assertChooser(activity, 1);
        assertEquals(5, pref(Consts.CENTER_WIDGET_TYPE));

        activity = start(CenterComplicationWidgetActivity.class, 1).get();
        click(activity, 0);
        assertEquals(0, pref(Consts.CENTER_WIDGET_TYPE));
        assertEquals(false, pref(Consts.CENTER_WIDGET));

        // The same screen for the top slot keeps the center widget and opens the top chooser.
        activity = start(CenterComplicationWidgetActivity.class, 0).get();
        // With selection 0, row 4 is saved to TOP_WIDGET, and CENTER_WIDGET_TYPE still reads the 0
        // saved just above.
        click(activity, 4);
        assertEquals(4, pref(Consts.TOP_WIDGET));
        assertEquals(0, pref(Consts.CENTER_WIDGET_TYPE));
        activity = start(CenterComplicationWidgetActivity.class, 0).get();
        click(activity, 5);
        assertChooser(activity, 0);
    }

    @Test
    public void cryptoScreenSavesThePair() {
        Activity activity = Robolectric.buildActivity(CryptoSelectionActivity.class).setup().get();
        // Row 2, labelled LTCUSD, is saved as CRYPTO_PAIR 2 by its position, and the screen then
        // finishes.
        assertEquals("LTCUSD", text(activity, 2, R.id.name));
        click(activity, 2);
        assertEquals(2, pref(Consts.CRYPTO_PAIR));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondsScreenShowsAndSavesMovementAndType() {
        // Movement 1 checks tick, and type 1 checks arrowBezel. The arrays below list the buttons
        // in stored-value order: sweep 0 and tick 1, then fullBezel 0, arrowBezel 1 and
        // singleArrow 2.
        PrefUtils.saveIntToPrefs(app, Consts.SECONDS_MOVEMENT, 1);
        PrefUtils.saveIntToPrefs(app, Consts.SECONDS_TYPE, 1);
        ActivityController<SecondsSettingsActivity> controller =
                Robolectric.buildActivity(SecondsSettingsActivity.class).setup();
        Activity activity = controller.get();
        assertTrue(((RadioButton) activity.findViewById(R.id.tick)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.sweep)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.arrowBezel)).isChecked());
        int[] movement = {R.id.sweep, R.id.tick};
        for (int i = 0; i < 2; i++) {
            activity.findViewById(movement[i]).performClick();
            assertEquals(i, pref(Consts.SECONDS_MOVEMENT));
        }
        int[] type = {R.id.fullBezel, R.id.arrowBezel, R.id.singleArrow};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(type[i]).performClick();
            assertEquals(i, pref(Consts.SECONDS_TYPE));
        }
        // The seconds screen syncs as group 0.
        assertSync(controller, 0);
    }
}
