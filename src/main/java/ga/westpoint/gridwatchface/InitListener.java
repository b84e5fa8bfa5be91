/*
 * Listens for Wearable messages; on the "/send_to_mobile_grid_init" path it starts
 * WearToMobileSync with a "Settings" extra of -1, and it ignores every other path.
 */
package ga.westpoint.gridwatchface;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class InitListener extends WearableListenerService {
    private static final String TAG = "InitListener():";
    Intent initSyncService;
    private static final String INITIATION_PATH = "/send_to_mobile_grid_init";

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        if (messageEvent.getPath().equals(INITIATION_PATH)) {


            Log.d(TAG, "Message Received");

            initSyncService = new Intent(getBaseContext(), WearToMobileSync.class);
            // -1 here, while GeneralSettingsActivity sends 4.
            initSyncService.putExtra("Settings", -1);
            startService(initSyncService);

        }
    }

}
