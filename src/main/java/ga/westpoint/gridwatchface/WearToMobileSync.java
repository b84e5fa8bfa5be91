/*
 * Sends settings chosen on the watch to the phone through the Wearable Data API. Each start puts
 * the intent's extras on a queue and opens a new GoogleApiClient. When a connection completes,
 * onConnected takes the oldest extras, reads their Settings number, copies that group's stored
 * preferences into a data map at the wear path and puts it as a data item. The settings screens
 * start the service from onPause with their group number, so connections and queued extras are
 * matched in order of arrival. Every client built is kept and disconnected when the service is
 * destroyed.
 */
package ga.westpoint.gridwatchface;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 *
 * Used to send the options chosen on the watch to the phone
 */

public class WearToMobileSync extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private final static String DATAMAP_PATH_WEAR = "/grid_watch_face_config_wear";

    /**
     * One request serves the whole life of the service, so keys written by an earlier onConnected
     * stay in its data map and go out again with later groups.
     */
    PutDataMapRequest putDataMapReq = PutDataMapRequest.create(DATAMAP_PATH_WEAR);
    private static final String TAG = "WearToMobileSync():";
    private GoogleApiClient mGoogleApiClient;
    /** The clients of every start, disconnected in onDestroy. */
    private final List<GoogleApiClient> clients = new ArrayList<>();
    /**
     * The extras of each start, oldest first. The group is only read once a client connects in
     * onConnected, and each connection takes the oldest group not yet sent.
     */
    Queue<Bundle> extras = new LinkedList<>();
    Context mContext;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        extras.add(intent.getExtras());
        Log.d(TAG, "onStartCommand()");

        // A fresh client is built for each start; the field then points at the newest one, and
        // onConnected puts the item through that one.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        clients.add(mGoogleApiClient);

        mGoogleApiClient.connect();
        mContext = getApplicationContext();

        // Not restarted after the process is killed: a restart would bring no intent, so no group.
        return START_NOT_STICKY;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Marks the item for prompt delivery rather than batched syncing.
        putDataMapReq.setUrgent();
        // A Settings value missing from the extras reads as 0, the seconds group.
        int settings = extras.poll().getInt("Settings");
        // The last group waiting is sent below, so the service stops once this call returns.
        if (extras.isEmpty()) {
            stopSelf();
        }
        // -1 collects every group of settings; any other value sends only its own group
        boolean syncAll = settings == -1;
        // The cases have no break. With syncAll each case adds its group and falls into the next,
        // until case 4 puts everything once. Otherwise the matching case adds its keys and
        // MOBILE_SETTINGS_CHANGED, puts the item and returns. For example, Settings 2 puts the six
        // background keys and MOBILE_SETTINGS_CHANGED (its stored value, or 2 if unset), then
        // returns before case 3.
        switch (settings) {
            case -1:
                putDataMapReq.getDataMap().putInt("MOBILE_SETTINGS_CHANGED", PrefUtils.getIntFromPrefs(mContext, "MOBILE_SETTINGS_CHANGED", -1));
                // A new timestamp on each full sync makes the data map differ from the previous
                // put even when no setting has changed.
                putDataMapReq.getDataMap().putLong("refresher", System.currentTimeMillis());
            case 0:

                putDataMapReq.getDataMap().putInt("SECONDS_MOVEMENT", PrefUtils.getIntFromPrefs(mContext, "SECONDS_MOVEMENT", 0));
                putDataMapReq.getDataMap().putInt("SECONDS_TYPE", PrefUtils.getIntFromPrefs(mContext, "SECONDS_TYPE", 0));
                if (!syncAll) {
                    // In each group the fallback for MOBILE_SETTINGS_CHANGED is that group's own
                    // number, so an unset preference still carries the number of the group being
                    // sent.
                    putDataMapReq.getDataMap().putInt("MOBILE_SETTINGS_CHANGED", PrefUtils.getIntFromPrefs(mContext, "MOBILE_SETTINGS_CHANGED", 0));
                    Wearable.DataApi.putDataItem(mGoogleApiClient, putDataMapReq.asPutDataRequest());
                    return;
                }
            case 1:

                putDataMapReq.getDataMap().putInt("BACKGROUND_MODE", PrefUtils.getIntFromPrefs(mContext, "BACKGROUND_MODE", 1));
                if (!syncAll) {
                    putDataMapReq.getDataMap().putInt("MOBILE_SETTINGS_CHANGED", PrefUtils.getIntFromPrefs(mContext, "MOBILE_SETTINGS_CHANGED", 1));
                    Wearable.DataApi.putDataItem(mGoogleApiClient, putDataMapReq.asPutDataRequest());
                    return;
                }
            case 2:

                putDataMapReq.getDataMap().putInt("SOLID_BACKGROUND_COLOR", PrefUtils.getIntFromPrefs(mContext, "SOLID_BACKGROUND_COLOR", -8882056));
                putDataMapReq.getDataMap().putInt("GRADIENT_1_BACKGROUND_COLOR", PrefUtils.getIntFromPrefs(mContext, "GRADIENT_1_BACKGROUND_COLOR", -15511970));
                putDataMapReq.getDataMap().putInt("GRADIENT_2_BACKGROUND_COLOR", PrefUtils.getIntFromPrefs(mContext, "GRADIENT_2_BACKGROUND_COLOR", -9325952));
                putDataMapReq.getDataMap().putInt("GRADIENT_OFSET", PrefUtils.getIntFromPrefs(mContext, "GRADIENT_OFSET", 25));
                putDataMapReq.getDataMap().putInt("GRADIENT_TYPE", PrefUtils.getIntFromPrefs(mContext, "GRADIENT_TYPE", 0));
                putDataMapReq.getDataMap().putInt("TEXTURE_BACKGROUND", PrefUtils.getIntFromPrefs(mContext, "TEXTURE_BACKGROUND", 0));
                if (!syncAll) {
                    putDataMapReq.getDataMap().putInt("MOBILE_SETTINGS_CHANGED", PrefUtils.getIntFromPrefs(mContext, "MOBILE_SETTINGS_CHANGED", 2));
                    Wearable.DataApi.putDataItem(mGoogleApiClient, putDataMapReq.asPutDataRequest());
                    return;
                }
            case 3:

                putDataMapReq.getDataMap().putBoolean("MAIN_TOP_WIDGET", PrefUtils.getBooleanFromPrefs(mContext, "MAIN_TOP_WIDGET", true));
                putDataMapReq.getDataMap().putBoolean("MAIN_BOTTOM_WIDGET", PrefUtils.getBooleanFromPrefs(mContext, "MAIN_BOTTOM_WIDGET", true));
                putDataMapReq.getDataMap().putBoolean("CENTER_WIDGET", PrefUtils.getBooleanFromPrefs(mContext, "CENTER_WIDGET", true));
                putDataMapReq.getDataMap().putInt("TOP_WIDGET", PrefUtils.getIntFromPrefs(mContext, "TOP_WIDGET", 1));
                putDataMapReq.getDataMap().putInt("BOTTOM_WIDGET", PrefUtils.getIntFromPrefs(mContext, "BOTTOM_WIDGET", 3));
                putDataMapReq.getDataMap().putInt("CENTER_WIDGET_TYPE", PrefUtils.getIntFromPrefs(mContext, "CENTER_WIDGET_TYPE", 1));
                putDataMapReq.getDataMap().putBoolean("BATTS_WIDGET", PrefUtils.getBooleanFromPrefs(mContext, "BATTS_WIDGET", true));
                putDataMapReq.getDataMap().putString("SYNCS_APPS", PrefUtils.getStringFromPrefs(mContext, "SYNCS_APPS", "Syncing ..."));
                if (!syncAll) {
                    putDataMapReq.getDataMap().putInt("MOBILE_SETTINGS_CHANGED", PrefUtils.getIntFromPrefs(mContext, "MOBILE_SETTINGS_CHANGED", 3));
                    Wearable.DataApi.putDataItem(mGoogleApiClient, putDataMapReq.asPutDataRequest());
                    return;
                }
            case 4:

                putDataMapReq.getDataMap().putBoolean("SHOW_BORDER", PrefUtils.getBooleanFromPrefs(mContext, "SHOW_BORDER", true));
                putDataMapReq.getDataMap().putBoolean("SHOW_NO_DATA_COMPLICATION", PrefUtils.getBooleanFromPrefs(mContext, "SHOW_NO_DATA_COMPLICATION", true));
                putDataMapReq.getDataMap().putBoolean("TIME_FORMAT_24H", PrefUtils.getBooleanFromPrefs(mContext, "TIME_FORMAT_24H", true));
                putDataMapReq.getDataMap().putString("WEATHER_UNIT", PrefUtils.getStringFromPrefs(mContext, "WEATHER_UNIT", "C"));
                // This branch does not return; it falls into default, which returns.
                if (!syncAll) {
                    putDataMapReq.getDataMap().putInt("MOBILE_SETTINGS_CHANGED", PrefUtils.getIntFromPrefs(mContext, "MOBILE_SETTINGS_CHANGED", 4));
                    Wearable.DataApi.putDataItem(mGoogleApiClient, putDataMapReq.asPutDataRequest());
                } else {
                    Log.d(TAG, "Skip to all finished");
                    // The only put in a full sync, carrying every group gathered since case -1.
                    Wearable.DataApi.putDataItem(mGoogleApiClient, putDataMapReq.asPutDataRequest());
                }
            default:
                // A Settings value outside -1 to 4 sends nothing, but its extras have still been
                // taken off the queue.
                return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects every client this service built, including those whose connection never
        // completed.
        for (GoogleApiClient client : clients) {
            client.disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
