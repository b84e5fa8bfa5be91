package ga.westpoint.gridwatchface;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Premium page (not shown while MainActivity keeps three pages): checks the purchase through
 * BillingService, which records the answer in IS_PREMIUM.
 */
public class PremiumFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs on every creation, so the purchase is checked again whenever the page is
        // rebuilt.
        new BillingService(getContext()).setupBillingClient();
    }
}
