/*
 * Watch service that finds out whether a connected phone advertises the companion app's capability
 * and reports that phone's node id to other components in this process. Each start builds and
 * connects a new GoogleApiClient. onConnected registers a capability listener and runs a one-off
 * query, and a successful query broadcasts the node id locally on the "message" action under the
 * "wear_node" extra. Later capability changes only update the stored id. onDestroy removes the
 * listener and disconnects, but only while connected.
 */
package ga.westpoint.gridwatchface;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.Set;

public class CapabilityCheckerService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, CapabilityApi.CapabilityListener {

    private static final String TAG = "CpbltyCheckerServ()";
    private static final String INITIATION_PATH = "/send_to_mobile_grid_init";

    /**
     * Id of the phone node that has the app; null when no node has the capability.
     */
    private String mAndroidPhoneNodeWithApp;

    private GoogleApiClient mGoogleApiClient;

    private Intent initSyncService;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "openAppInStoreOnPhone()");

        // Each start checks again on a new client, so the previous one is let go first.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // connect is asynchronous; all capability work waits for onConnected.
        mGoogleApiClient.connect();

        // Not restarted after the process is killed; the next start checks again.
        return START_NOT_STICKY;
    }


    @Override  //GoogleApiClient.ConnectionCallbacks
    public void onConnected(Bundle connectionHint) {
        // The listener is added before the one-off query, so later changes to the capability also
        // update the stored id.
        Wearable.CapabilityApi.addCapabilityListener(mGoogleApiClient, this, "/verify_remote_grid_phone_app");
        checkIfPhoneHasApp();
    }

    @Override  //GoogleApiClient.ConnectionCallbacks
    public void onConnectionSuspended(int cause) {
    }

    @Override  //GoogleApiClient.OnConnectionFailedListener
    public void onConnectionFailed(ConnectionResult result) {
    }

    private void sendBroadcast(String message, String msgPath) {
        // The path argument becomes the broadcast action, so receivers must register for that
        // exact action string with LocalBroadcastManager.
        Intent intent = new Intent(msgPath);
        intent.putExtra("wear_node", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    private void checkIfPhoneHasApp() {
        Log.d(TAG, "checkIfPhoneHasApp()");
        Wearable.CapabilityApi.getCapability(
                mGoogleApiClient, "/verify_remote_grid_phone_app",
                CapabilityApi.FILTER_ALL).setResultCallback(new ResultCallback<CapabilityApi.GetCapabilityResult>() {
            @Override
            public void onResult(CapabilityApi.GetCapabilityResult result) {
                Log.d(TAG, "onResult(): " + result);

                if (result.getStatus().isSuccess()) {
                    CapabilityInfo capabilityInfo = result.getCapability();
                    // The id is broadcast even when it is null, which happens when the capability
                    // has no nodes.
                    mAndroidPhoneNodeWithApp = pickBestNodeId(capabilityInfo.getNodes());
                    verifyNodeAndUpdateUI();
                } else {
                    Log.d(TAG, "Failed CapabilityApi: "
                            + result.getStatus());
                }
            }
        });

    }

    /*
     * There should only ever be one phone in a node set (much less w/ the correct capability), so
     * the last node id in the set (which should be the only one) is taken.
     */
    private String pickBestNodeId(Set<Node> nodes) {
        Log.d(TAG, "pickBestNodeId(): " + nodes);
        // An empty set leaves null. With several nodes, the set's iteration order decides which id
        // wins.
        String bestNodeId = null;
        // Keep the id of the last node in the set
        for (Node node : nodes) {
            bestNodeId = node.getId();
        }
        Log.d(TAG, "BestNodeID: " + bestNodeId);
        return bestNodeId;
    }

    private void verifyNodeAndUpdateUI() {
        sendBroadcast(mAndroidPhoneNodeWithApp, "message");
    }

    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
        // Only the field changes here; nothing is broadcast until the next query.
        mAndroidPhoneNodeWithApp = pickBestNodeId(capabilityInfo.getNodes());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener exists only once the client has connected, so cleanup runs only for a
        // connected client.
        if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()) {
            Wearable.CapabilityApi.removeCapabilityListener(
                    mGoogleApiClient,
                    this,
                    "/verify_remote_grid_phone_app");
            mGoogleApiClient.disconnect();
        }
    }

}
