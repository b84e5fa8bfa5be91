/*
 * Watch-side Wearable message listener that keeps a list of the watch's launchable apps in
 * preferences. When a message arrives on the sync-apps path, it lists every activity with a
 * launcher entry, sorts the list by display name and stores the labels as one comma-terminated
 * string. Every message, whatever its path, also prepares an intent for WearToMobileSync with
 * Settings extra 3, which is started when the service is destroyed.
 */
package ga.westpoint.gridwatchface;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.Collections;
import java.util.List;

public class AppSyncListener extends WearableListenerService {

    private static final String SYNCS_APPS_PATH_MOBILE = "/sync_apps_path_mobile";

    Intent widgetSettingsService;

    private String[] appsLabels;

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (messageEvent.getPath().equals(SYNCS_APPS_PATH_MOBILE)) {
            // Only this path refreshes the stored list; other paths go straight to preparing the
            // sync intent.
            getApps();
        }
        widgetSettingsService = new Intent(getBaseContext(), WearToMobileSync.class);
        widgetSettingsService.putExtra("Settings", 3);
    }

    private void getApps() {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN,null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> allApps = packageManager.queryIntentActivities(i, 0);
        // Sorting before labelling makes the stored order alphabetical by display name.
        Collections.sort(allApps, new ResolveInfo.DisplayNameComparator(packageManager));
        appsLabels = new String[allApps.size()];
        for(int j = 0; j < allApps.size(); j++) {
            String label = allApps.get(j).activityInfo.loadLabel(packageManager).toString();
            appsLabels[j] = label + " (Watch)";
        }

        StringBuilder builder = new StringBuilder();
        // Each label ends with a comma, including the last. For example, apps Clock and Maps store
        // "Clock (Watch),Maps (Watch),", and no apps store an empty string.
        for (String details : appsLabels) {
            builder.append(details + ",");
        }
        PrefUtils.saveStringToPrefs(getApplicationContext(), "SYNCS_APPS", builder.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        startService(widgetSettingsService);
    }
}
