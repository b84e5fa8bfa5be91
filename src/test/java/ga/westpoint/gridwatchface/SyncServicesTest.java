/*
 * Checks the watch services that push settings to the phone through the Wearable stub.
 * WearToMobileSync puts one data item at /grid_watch_face_config_wear, holding the keys of the
 * group named by the Settings extra plus MOBILE_SETTINGS_CHANGED. An init message starts
 * InitListener, which starts a sync of every group with -1. A sync-apps message starts
 * AppSyncListener, which stores the launcher app list and starts a group 3 sync when destroyed.
 * nextService reads the start intents in the order they were recorded.
 */
package ga.westpoint.gridwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SyncServicesTest {
    private static final String PATH = "/grid_watch_face_config_wear";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Items persist in the stub across tests, so each test starts with none.
        Wearable.DataApi.clearDataItems();
    }

    private Intent nextService(Class<?> cls) {
        // getNextStartedService takes the oldest start intent not yet read. If no service was
        // started it returns null, and getComponent then throws.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void message(String path) {
        // The node id is "local" and the payload is null; only the path is expected to decide
        // which listener starts.
        Wearable.MessageApi.sendMessage(new GoogleApiClient.Builder(app).build(), "local", path, null);
    }

    private PutDataRequest sync(Intent intent) {
        // Clearing before each run means a group that puts nothing returns null instead of the
        // item from the previous sync.
        Wearable.DataApi.clearDataItems();
        ServiceController<WearToMobileSync> service =
                Robolectric.buildService(WearToMobileSync.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        return Wearable.DataApi.getDataItem(PATH);
    }

    private PutDataRequest sync(int group) {
        return sync(new Intent(app, WearToMobileSync.class).putExtra("Settings", group));
    }

    private static void assertKeys(PutDataRequest item, String... keys) {
        // Comparing sorted sets ignores key order but fails on both missing and extra keys.
        assertEquals(new TreeSet<>(Arrays.asList(keys)), new TreeSet<>(item.getDataMap().keySet()));
    }

    @Test
    public void singleGroupsSendOnlyTheirKeys() {
        PrefUtils.saveIntToPrefs(app, "SECONDS_TYPE", 2);
        // Group 0 sends the seconds keys, and MOBILE_SETTINGS_CHANGED echoes the group number: 0
        // here, then 2 and 4 below.
        PutDataRequest item = sync(0);
        assertKeys(item, "SECONDS_MOVEMENT", "SECONDS_TYPE", "MOBILE_SETTINGS_CHANGED");
        assertEquals(2, item.getDataMap().getInt("SECONDS_TYPE"));
        assertEquals(0, item.getDataMap().getInt("MOBILE_SETTINGS_CHANGED"));

        item = sync(2);
        assertKeys(item, "SOLID_BACKGROUND_COLOR", "GRADIENT_1_BACKGROUND_COLOR", "GRADIENT_2_BACKGROUND_COLOR",
                "GRADIENT_OFSET", "GRADIENT_TYPE", "TEXTURE_BACKGROUND", "MOBILE_SETTINGS_CHANGED");
        assertEquals(-8882056, item.getDataMap().getInt("SOLID_BACKGROUND_COLOR"));
        assertEquals(2, item.getDataMap().getInt("MOBILE_SETTINGS_CHANGED"));

        PrefUtils.saveStringToPrefs(app, "WEATHER_UNIT", "F");
        item = sync(4);
        assertKeys(item, "SHOW_BORDER", "SHOW_NO_DATA_COMPLICATION", "TIME_FORMAT_24H", "WEATHER_UNIT",
                "MOBILE_SETTINGS_CHANGED");
        assertEquals("F", item.getDataMap().getString("WEATHER_UNIT"));
        assertEquals(4, item.getDataMap().getInt("MOBILE_SETTINGS_CHANGED"));

        // With the stored MOBILE_SETTINGS_CHANGED already set to 1, a group 4 sync is expected to
        // send 1 instead of 4.
        PrefUtils.saveIntToPrefs(app, "MOBILE_SETTINGS_CHANGED", 1);
        assertEquals(1, sync(4).getDataMap().getInt("MOBILE_SETTINGS_CHANGED"));
        // Groups 5 and -2 put no item at all; of the negative values shown, only -1 means every
        // group.
        assertNull(sync(5));
        assertNull(sync(-2));
    }

    @Test
    public void initMessageSendsEveryGroup() {
        PrefUtils.saveBooleanToPrefs(app, "SHOW_BORDER", false);
        message("/send_to_mobile_grid_init");
        // The message queued a start of InitListener. Running that service must in turn queue
        // WearToMobileSync with Settings -1.
        Robolectric.buildService(InitListener.class, nextService(InitListener.class)).create().startCommand(0, 1);
        Intent intent = nextService(WearToMobileSync.class);
        assertEquals(-1, intent.getIntExtra("Settings", 0));
        PutDataRequest item = sync(intent);
        // The full sync also carries "refresher", which must be a positive long.
        assertKeys(item, "MOBILE_SETTINGS_CHANGED", "refresher", "SECONDS_MOVEMENT", "SECONDS_TYPE", "BACKGROUND_MODE",
                "SOLID_BACKGROUND_COLOR", "GRADIENT_1_BACKGROUND_COLOR", "GRADIENT_2_BACKGROUND_COLOR", "GRADIENT_OFSET",
                "GRADIENT_TYPE", "TEXTURE_BACKGROUND", "MAIN_TOP_WIDGET", "MAIN_BOTTOM_WIDGET", "CENTER_WIDGET",
                "TOP_WIDGET", "BOTTOM_WIDGET", "CENTER_WIDGET_TYPE", "BATTS_WIDGET", "SYNCS_APPS", "SHOW_BORDER",
                "SHOW_NO_DATA_COMPLICATION", "TIME_FORMAT_24H", "WEATHER_UNIT");
        assertEquals(-1, item.getDataMap().getInt("MOBILE_SETTINGS_CHANGED"));
        assertTrue(item.getDataMap().getLong("refresher") > 0);
        assertFalse(item.getDataMap().getBoolean("SHOW_BORDER"));
        // BOTTOM_WIDGET is sent as 3 when nothing was stored.
        assertEquals(3, item.getDataMap().getInt("BOTTOM_WIDGET"));
    }

    private static ResolveInfo launcher(String label) {
        // Both label fields are set, so the package manager can return the label without any
        // resources.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "pkg." + label;
        info.activityInfo.name = "pkg." + label + ".Main";
        info.activityInfo.nonLocalizedLabel = label;
        info.nonLocalizedLabel = label;
        return info;
    }

    @Test
    public void appSyncListsLauncherAppsAndSyncsThemOnDestroy() {
        // Zoo and Alarm are registered in that order; the stored list must come back sorted by
        // label.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), Arrays.asList(launcher("Zoo"), launcher("Alarm")));
        message("/sync_apps_path_mobile");
        ServiceController<AppSyncListener> controller =
                Robolectric.buildService(AppSyncListener.class, nextService(AppSyncListener.class)).create().startCommand(0, 1);
        // Each name gets a " (Watch)" suffix and a trailing comma. A "Grid Watch" entry also
        // appears, although only Zoo and Alarm were registered.
        assertEquals("Alarm (Watch),Grid Watch (Watch),Zoo (Watch),", PreferenceManager.getDefaultSharedPreferences(app).getString("SYNCS_APPS", null));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // Destroying the service is what starts the group 3 sync, which carries SYNCS_APPS.
        controller.destroy();
        Intent intent = nextService(WearToMobileSync.class);
        assertEquals(3, intent.getIntExtra("Settings", 0));
        assertEquals("Alarm (Watch),Grid Watch (Watch),Zoo (Watch),", sync(intent).getDataMap().getString("SYNCS_APPS"));
    }
}
