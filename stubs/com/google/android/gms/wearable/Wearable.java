// Stand-in for Google Play services' Wearable (com.google.android.gms:play-services-wearable): the
// entry point to the Wear data layer and the other device, which needs the Play services app and a
// paired device. Here the phone and the watch are this one app on this one device (see Node,
// DataApi, MessageApi and CapabilityApi for how each part behaves).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {

    public static final Api API = new Api("Wearable.API");
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final CapabilityApi CapabilityApi = new CapabilityApi();

    private Wearable() {
    }
}
