// Stand-in for Google Play services' MessageApi (com.google.android.gms:play-services-wearable):
// sends a message to a node. The only node is the local one (see Node), which is this app: a
// message to it starts each of this package's services whose manifest intent-filter matches
// action WearableListenerService.ACTION_MESSAGE_RECEIVED and data wear://<nodeId><path>, with an
// explicit intent carrying the message in WearableListenerService's EXTRA_* extras. A message to
// any other node fails and starts nothing.
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class MessageApi {

    public interface SendMessageResult extends Result {

        int getRequestId();
    }

    private static final int TARGET_NODE_NOT_CONNECTED = 4000;

    private int lastRequestId;

    MessageApi() {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId,
            String path, byte[] data) {
        if (!Node.LOCAL_NODE_ID.equals(nodeId)) {
            // A failed send gives request id 0 here; Play services gives UNKNOWN_REQUEST_ID, which
            // is -1.
            return new PendingResult<>(result(0,
                    new Status(TARGET_NODE_NOT_CONNECTED, "No node " + nodeId)));
        }
        int requestId = ++lastRequestId;
        Context context = client.getContext();
        Intent query = new Intent(WearableListenerService.ACTION_MESSAGE_RECEIVED)
                .setData(new Uri.Builder().scheme("wear").authority(nodeId).path(path).build())
                .setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(query, 0)) {
            Intent start = new Intent(query)
                    .setClassName(info.serviceInfo.packageName, info.serviceInfo.name)
                    .putExtra(WearableListenerService.EXTRA_PATH, path)
                    .putExtra(WearableListenerService.EXTRA_DATA, data)
                    .putExtra(WearableListenerService.EXTRA_SOURCE_NODE_ID, Node.LOCAL_NODE_ID)
                    .putExtra(WearableListenerService.EXTRA_REQUEST_ID, requestId);
            context.startService(start);
        }
        return new PendingResult<>(result(requestId, new Status(Status.SUCCESS, null)));
    }

    private static SendMessageResult result(final int requestId, final Status status) {
        return new SendMessageResult() {
            @Override
            public int getRequestId() {
                return requestId;
            }

            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public String toString() {
                return "SendMessageResult{request " + requestId + ", " + status + "}";
            }
        };
    }
}
