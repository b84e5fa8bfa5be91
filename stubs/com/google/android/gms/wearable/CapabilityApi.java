// Stand-in for Google Play services' CapabilityApi (com.google.android.gms:play-services-wearable):
// finds the nodes that advertise a capability. The only node is the local one (see Node); it has
// a capability when the app's own string-array resource android_wear_capabilities lists it. That
// list is fixed, so capabilities never change and listeners are never called.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class CapabilityApi {

    public static final int FILTER_ALL = 0;
    public static final int FILTER_REACHABLE = 1;

    public interface GetCapabilityResult extends Result {

        CapabilityInfo getCapability();
    }

    public interface CapabilityListener {

        void onCapabilityChanged(CapabilityInfo capabilityInfo);
    }

    CapabilityApi() {
    }

    /**
     * nodeFilter is ignored in this stub, unlike Play services, where FILTER_REACHABLE keeps only
     * the nodes that can be reached now; here the set holds the local node or nothing.
     */
    public PendingResult<GetCapabilityResult> getCapability(GoogleApiClient client,
            final String capability, int nodeFilter) {
        final Set<Node> nodes = new HashSet<>();
        if (hasLocalCapability(client.getContext(), capability)) {
            nodes.add(Node.local());
        }
        return new PendingResult<GetCapabilityResult>(new GetCapabilityResult() {
            @Override
            public CapabilityInfo getCapability() {
                return new CapabilityInfo(capability, nodes);
            }

            @Override
            public Status getStatus() {
                return new Status(Status.SUCCESS, null);
            }

            @Override
            public String toString() {
                return "GetCapabilityResult{" + getCapability() + "}";
            }
        });
    }

    public PendingResult<Status> addCapabilityListener(GoogleApiClient client,
            CapabilityListener listener, String capability) {
        return new PendingResult<>(new Status(Status.SUCCESS, null));
    }

    public PendingResult<Status> removeCapabilityListener(GoogleApiClient client,
            CapabilityListener listener, String capability) {
        return new PendingResult<>(new Status(Status.SUCCESS, null));
    }

    private static boolean hasLocalCapability(Context context, String capability) {
        int id = context.getResources().getIdentifier(
                "android_wear_capabilities", "array", context.getPackageName());
        // getIdentifier gives 0 when the app has no such array, and then no capability is found.
        if (id == 0) {
            return false;
        }
        return Arrays.asList(context.getResources().getStringArray(id)).contains(capability);
    }
}
