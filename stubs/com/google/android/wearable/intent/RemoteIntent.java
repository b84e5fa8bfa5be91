// Stand-in for the Wear OS support library's RemoteIntent (com.google.android.support:wearable):
// starts an activity on the paired phone. Here the phone is this device, so the intent is started
// here, and the receiver is told RESULT_OK, or RESULT_FAILED when no activity can handle it.
package com.google.android.wearable.intent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

public final class RemoteIntent {

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;

    private RemoteIntent() {
    }

    public static void startRemoteActivity(Context context, Intent intent,
            ResultReceiver resultReceiver) {
        int result;
        try {
            // Any intent starts here; the real one needs a browsable ACTION_VIEW with data.
            context.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            result = RESULT_OK;
        } catch (ActivityNotFoundException e) {
            result = RESULT_FAILED;
        }
        if (resultReceiver != null) {
            resultReceiver.send(result, null);
        }
    }
}
