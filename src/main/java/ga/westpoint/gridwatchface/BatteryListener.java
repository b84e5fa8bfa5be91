/*
 * Answers a wearable message on one path by reading the device's current battery percentage and
 * sending it back to the node that asked. onMessageReceived records the sender's node id,
 * updateBatteryLevel fills batteryLevel as a decimal string, and sendToWear sends those bytes on a
 * reply path. The fields pass state between these steps, so the node id and level must be set
 * before sendToWear runs.
 */
package ga.westpoint.gridwatchface;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

public class BatteryListener extends WearableListenerService {
    GoogleApiClient apiClient;
    String batteryLevel;
    private String sourceNodeId;

    private void updateBatteryLevel()
    {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // A null receiver only returns the current sticky battery intent
        Intent batteryStatus = registerReceiver(null, intentFilter);
        // Either extra falls back to -1 when the intent does not carry it.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // level * 100 is integer math before the float division, e.g. level 3, scale 7 gives 300 /
        // 7.0 = 42.86, rounded to 43.
        level = Math.round(level * 100 / (float) scale);
        batteryLevel = Integer.toString(level);
    }
    private void sendToWear(String path)
    {
        // One client serves every request while the service lives; onDestroy disconnects it.
        if (apiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getApplicationContext());
            builder.addApi(Wearable.API);
            apiClient = builder.build();
            apiClient.connect();
        }
        Wearable.MessageApi.sendMessage(
                apiClient,  // GoogleApiClient being used
                sourceNodeId,     // Node ID as received in onMessageReceived
                path,   // Path
                batteryLevel.getBytes() // Arbitrary data
        );
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        String path = messageEvent.getPath();
        if (path.equals("/send_to_mobile_grid")) {
            // The reply goes to this node, so it must be stored before sendToWear uses it.
            sourceNodeId = messageEvent.getSourceNodeId();
            updateBatteryLevel();
            // The reply payload is the batteryLevel string's bytes, refreshed just above.
            sendToWear("/send_to_wear_grid");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client exists only if at least one message was sent.
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }
}
