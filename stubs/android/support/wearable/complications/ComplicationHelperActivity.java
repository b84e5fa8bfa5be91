// Stand-in for the Wear OS support library's ComplicationHelperActivity
// (com.google.android.support:wearable): makes the intent that opens the watch host's
// complication provider chooser. The chooser belongs to the host (the Wear OS home app), which is
// not here, so starting that intent finds nothing unless a host is installed.
package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The library's class is an Activity, started first by its intent; not here.
 */
public final class ComplicationHelperActivity {

    public static final String ACTION_CHOOSE_PROVIDER =
            "com.google.android.clockwork.home.complications.ACTION_CHOOSE_PROVIDER";
    public static final String EXTRA_WATCH_FACE_COMPONENT_NAME =
            "android.support.wearable.complications.EXTRA_WATCH_FACE_COMPONENT_NAME";
    public static final String EXTRA_COMPLICATION_ID =
            "android.support.wearable.complications.EXTRA_COMPLICATION_ID";
    public static final String EXTRA_SUPPORTED_TYPES =
            "android.support.wearable.complications.EXTRA_SUPPORTED_TYPES";

    private ComplicationHelperActivity() {
    }

    public static Intent createProviderChooserHelperIntent(Context context,
            ComponentName watchFace, int complicationId, int... supportedTypes) {
        return new Intent(ACTION_CHOOSE_PROVIDER)
                .putExtra(EXTRA_WATCH_FACE_COMPONENT_NAME, watchFace)
                .putExtra(EXTRA_COMPLICATION_ID, complicationId)
                .putExtra(EXTRA_SUPPORTED_TYPES, supportedTypes);
    }
}
