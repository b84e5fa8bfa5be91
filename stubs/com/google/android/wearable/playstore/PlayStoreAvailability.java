// Stand-in for the Wear OS support library's PlayStoreAvailability
// (com.google.android.support:wearable): whether the paired phone has the Play Store. Here the
// phone is this device, so it asks this device's PackageManager for package com.android.vending.
package com.google.android.wearable.playstore;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PlayStoreAvailability {

    public static final int PLAY_STORE_ON_PHONE_AVAILABLE = 1;
    public static final int PLAY_STORE_ON_PHONE_UNAVAILABLE = 2;
    public static final int PLAY_STORE_ON_PHONE_ERROR_UNKNOWN = 3;

    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private PlayStoreAvailability() {
    }

    public static int getPlayStoreAvailabilityOnPhone(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return PLAY_STORE_ON_PHONE_AVAILABLE;
        } catch (PackageManager.NameNotFoundException e) {
            return PLAY_STORE_ON_PHONE_UNAVAILABLE;
        }
    }
}
