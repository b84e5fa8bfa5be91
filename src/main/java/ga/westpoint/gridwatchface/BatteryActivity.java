/*
 * Wearable listener that keeps, in a static field, the latest battery percentage text sent on the
 * wear path; the watch face reads it through returnBatteryPercentage.
 */
package ga.westpoint.gridwatchface;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.UnsupportedEncodingException;

public class BatteryActivity extends WearableListenerService{
    private static final String WEAR_PATH = "/send_to_wear_grid";

    public static String batteryPercentage = "0";

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (messageEvent.getPath().equals(WEAR_PATH)) {
            try {
                // The payload is decoded as UTF-8 text as sent, so bytes of "87" become "87".
                // Other paths leave the value unchanged.
                batteryPercentage = new String(messageEvent.getData(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public static String returnBatteryPercentage(){
        // A null value is reset to "0", so callers always get a non-null string.
        if(batteryPercentage == null || batteryPercentage == "0") {
            batteryPercentage = "0";
            return "0";
        }
        return batteryPercentage;
    }
}
