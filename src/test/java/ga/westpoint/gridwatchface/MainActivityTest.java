/*
 * Starts MainActivity under Robolectric and checks its startup effects: the THEME preference
 * choosing the palette, three tabs backed by a three-page adapter, and the saved phone app
 * version. It also checks the previous-owner and redeem dialog sequence with its premium flags,
 * and the services started to reach the watch. Preferences persist between starts within a test,
 * which the dialog test relies on across its three launches.
 */
package ga.westpoint.gridwatchface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.wearable.WearableListenerService;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper lets posted work, such as dialogs shown after setup, run before the
     * test inspects the activity.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Presses a button on the most recent dialog, then lets resulting posted work, such as a
     * follow-up dialog, run.
     */
    private void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startAppliesThemeShowsTabsAndSavesVersion() {
        // THEME 2 is expected to resolve colorPrimary to 0xFF03A9F4.
        Prefs.putInt(app, "THEME", 2);
        MainActivity activity = start();
        TypedValue color = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, color, true);
        assertEquals(0xFF03A9F4, color.data);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Grid Watch", tabs.getTabAt(0).getText());
        assertEquals("Settings", tabs.getTabAt(1).getText());
        assertEquals("About", tabs.getTabAt(2).getText());
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.container)).getAdapter().getCount());
        // Startup records the phone app version as 420 under PHONE_APP_VERSION.
        assertEquals(420, Prefs.getInt(app, "PHONE_APP_VERSION", -1));
    }

    @Test
    public void pagesShowPreviewAndVersion() {
        MainActivity activity = start();
        assertNotNull(((ImageView) activity.findViewById(R.id.preview)).getDrawable());
        // This is the same text AboutFragment builds from the version name.
        assertEquals("Version 1.0.5", ((TextView) activity.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void previousOwnerAndRedeemDialogs() {
        start();
        click(AlertDialog.BUTTON_NEGATIVE); // NO
        assertFalse(Prefs.getBoolean(app, "IS_PREVIOUS_OWNER", true));
        // Answering NO must not lead to a second dialog, so only the first one was shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        Prefs.putBoolean(app, "IS_PREVIOUS_OWNER", true);
        start();
        // YES marks the user premium and is followed by a dialog that has a REDEEM button.
        click(AlertDialog.BUTTON_POSITIVE); // YES
        assertTrue(Prefs.getBoolean(app, "IS_PREMIUM", false));
        click(AlertDialog.BUTTON_NEUTRAL); // REDEEM
        AlertDialog codeDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) codeDialog.findViewById(R.id.input)).setText("WRONG123");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Invalid Code", ShadowToast.getTextOfLatestToast());
        // A wrong code keeps the code dialog open and changes neither IS_PREMIUM nor
        // PREMIUM_REDEEMED.
        assertTrue(codeDialog.isShowing());
        assertTrue(Prefs.getBoolean(app, "IS_PREMIUM", false));
        assertFalse(Prefs.getBoolean(app, "PREMIUM_REDEEMED", false));

        start(); // premium, not redeemed: the redeem dialog again
        click(AlertDialog.BUTTON_NEGATIVE); // DON'T SHOW
        // DON'T SHOW stores true under the key "DONT SHOW", with a space, and clears IS_PREMIUM.
        assertTrue(Prefs.getBoolean(app, "DONT SHOW", false));
        assertFalse(Prefs.getBoolean(app, "IS_PREMIUM", true));
    }

    @Test
    public void findsWatchAndSendsInitAndAppSync() {
        start();
        Map<String, String> paths = new HashMap<>();
        Intent started;
        // Drains every service started at launch, keeping the last EXTRA_PATH for each service
        // class.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            paths.put(started.getComponent().getClassName(), started.getStringExtra(WearableListenerService.EXTRA_PATH));
        }
        assertEquals("/send_to_mobile_grid_init", paths.get(InitListener.class.getName()));
        assertEquals("/sync_apps_path_mobile", paths.get(AppSyncListener.class.getName()));
    }
}
