/*
 * Checks when PermissionActivity asks for calendar and fine-location access and when it closes.
 * Both tests use openAndWait, which builds the activity and then moves the paused main looper's
 * clock forward by hand. After 4 seconds no request may exist yet, and after one more second the
 * request is due. A result with answers closes the activity, and an empty result leaves it open.
 * Once both permissions are already granted, a fresh activity asks for nothing at all.
 */
package ga.westpoint.gridwatchface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * assertArrayEquals compares by position, so the activity must request calendar first and fine
     * location second.
     */
    private static final String[] PERMISSIONS =
            {Manifest.permission.READ_CALENDAR, Manifest.permission.ACCESS_FINE_LOCATION};

    private PermissionActivity openAndWait() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // idleFor moves the paused looper's clock and runs only the delayed tasks now due. At the
        // 4-second mark the request must still be pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The extra second brings the total to 5 seconds, when the delayed request is expected to
        // have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void asksAfterFiveSecondsAndClosesOnAnswer() {
        PermissionActivity activity = openAndWait();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // A mixed answer, one granted and one denied, is still enough for the activity to finish.
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void staysOnInterruptedAnswerAndAsksNothingWhenGranted() {
        PermissionActivity activity = openAndWait();
        // Empty permission and result arrays stand for an interrupted request dialog. The activity
        // must keep running and not treat this as an answer.
        activity.onRequestPermissionsResult(
                shadowOf(activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertFalse(activity.isFinishing());

        // Once the shadow application grants both permissions, a fresh activity finds nothing to
        // ask, even after the full 5 seconds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity = openAndWait();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
