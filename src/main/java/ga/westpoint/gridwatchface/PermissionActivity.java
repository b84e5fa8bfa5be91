/*
 * Shows a welcome image chosen to match a round or square screen, then after 5 seconds requests
 * READ_CALENDAR and ACCESS_FINE_LOCATION if either is not yet granted. The activity finishes once
 * the user answers the request, or at once when nothing needs asking. onDestroy cancels the
 * delayed request so it cannot run on a destroyed activity.
 */
package ga.westpoint.gridwatchface;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.wearable.activity.WearableActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends WearableActivity {

    private static final String TAG = "PermissionActivity";
    private static final int PERMISSION_REQUEST_READ_CALENDAR = 1;
    private static final int PERMISSION_REQUEST_ACCESS_COARSE_LOCATION = 2;
    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are ignored.
     */
    private static final int MY_PERMISSIONS_REQUEST = 3;
    private Context mContext;
    /**
     * Created during construction on the main thread, so the delayed Runnable runs on that thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_screen);
        final ImageView welcome_image = (ImageView) findViewById(R.id.welcome_image);
        mContext = getApplicationContext();

        // Picks the preview image once the window reports whether the screen is round, then
        // returns the insets unchanged.
        findViewById(R.id.welcome_image).setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                if (windowInsets.isRound()) {
                    welcome_image.setImageResource(R.drawable.preview_digital_circular);

                } else {
                    welcome_image.setImageResource(R.drawable.preview_digital);

                }
                return windowInsets;

            }
        });

        // Waits 5000 ms before asking. If the activity is destroyed by then, onDestroy has
        // removed the request.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                requestPermission();


            }
        }, 5000);

    }





    /**
     * Collects only the permissions not yet granted, so a user who already allowed one is asked
     * only for the other.
     */
    private void requestPermission() {

        List<String> perList = new ArrayList<String>();
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            perList.add(android.Manifest.permission.READ_CALENDAR);

        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            perList.add(Manifest.permission.ACCESS_FINE_LOCATION);

        }

        // When both permissions are already granted, nothing is requested and the activity
        // closes.
        if (!perList.isEmpty()) {
            ActivityCompat.requestPermissions(this, perList.toArray(new String[perList.size()]), MY_PERMISSIONS_REQUEST);
        } else {
            finish();
        }


    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler, including the
        // delayed requestPermission.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult()");
        if (requestCode == MY_PERMISSIONS_REQUEST) {
            // The platform sends an empty grantResults array when the request is interrupted;
            // finish is then skipped and the activity stays open.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; ++i) {
                    String permission = permissions[i];
                    if (android.Manifest.permission.READ_CALENDAR.equals(permission)) {
                        boolean showRationale = grantResults[i] == PackageManager.PERMISSION_GRANTED;


                    }
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                        boolean showRationale = grantResults[i] == PackageManager.PERMISSION_GRANTED;


                    }
                }
                // Finishes whether each permission was granted or denied.
                finish();
            }
        }
    }

}
