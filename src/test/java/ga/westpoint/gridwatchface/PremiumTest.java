/*
 * Checks that PremiumFragment overwrites the IS_PREMIUM preference with what the stub billing
 * client reports as owned. With no purchases it writes false, even over a stored true. With the
 * premium.version_01 purchase owned it writes true. Owned purchases are static stub state, so they
 * are reset around every test.
 */
package ga.westpoint.gridwatchface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setOwnedPurchases is a static setter. Resetting it both before and after keeps one test's
     * purchases from leaking into another.
     */
    @Before
    @After
    public void resetPurchases() {
        BillingClient.setOwnedPurchases(Collections.<Purchase>emptyList());
    }

    @Test
    public void premiumFragmentRecordsPurchaseState() {
        // Seeding true first proves that the fragment replaces a stale value instead of keeping
        // it.
        Prefs.putBoolean(app, "IS_PREMIUM", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(new PremiumFragment(), "unpaid").commitNow();
        // Runs whatever the fragment posted to the main looper, so the preference is read only
        // after that work has finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Prefs.getBoolean(app, "IS_PREMIUM", true));

        BillingClient.setOwnedPurchases(Collections.singletonList(new Purchase("premium.version_01", 1)));
        // A second tag lets a fresh fragment be added next to the first one, so it runs its own
        // check against the new purchase list.
        main.getSupportFragmentManager().beginTransaction().add(new PremiumFragment(), "paid").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Prefs.getBoolean(app, "IS_PREMIUM", false));
    }
}
