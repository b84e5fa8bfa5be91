// Stand-in for the Wear OS support library's WearableActivity (com.google.android.support:wearable):
// a watch activity. The project uses none of its ambient-mode support, so it is a plain Activity.
package android.support.wearable.activity;

import android.app.Activity;

public class WearableActivity extends Activity {
}
