// Stand-in for Google Play services' WearableListenerService
// (com.google.android.gms:play-services-wearable): the real one is bound by the Play services app
// when a message arrives. Here MessageApi.sendMessage starts the service with an intent of action
// ACTION_MESSAGE_RECEIVED carrying the message in the EXTRA_* extras; onStartCommand turns that
// into onMessageReceived and then stops the service, as the real one is let go once delivered.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    public static final String ACTION_MESSAGE_RECEIVED =
            "com.google.android.gms.wearable.MESSAGE_RECEIVED";
    public static final String EXTRA_PATH = "com.google.android.gms.wearable.extra.PATH";
    public static final String EXTRA_DATA = "com.google.android.gms.wearable.extra.DATA";
    public static final String EXTRA_SOURCE_NODE_ID =
            "com.google.android.gms.wearable.extra.SOURCE_NODE_ID";
    public static final String EXTRA_REQUEST_ID =
            "com.google.android.gms.wearable.extra.REQUEST_ID";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // This runs on the main thread here; Play services calls onMessageReceived on a
            // background thread.
            onMessageReceived(new MessageEvent(
                    intent.getStringExtra(EXTRA_PATH),
                    intent.getByteArrayExtra(EXTRA_DATA),
                    intent.getStringExtra(EXTRA_SOURCE_NODE_ID),
                    intent.getIntExtra(EXTRA_REQUEST_ID, 0)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
