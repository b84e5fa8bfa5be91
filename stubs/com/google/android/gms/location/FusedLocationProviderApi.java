// Stand-in for Google Play services' FusedLocationProviderApi
// (com.google.android.gms:play-services-location): the real one needs the Play services app. Hands
// on to android.location.LocationManager: updates come from GPS_PROVIDER on the main looper, the
// last location is the GPS one, else the network one. The caller must hold the location
// permission, as with the real one.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {

    /** Forwards the platform's fixes to a Play services listener. */
    private static final class Forwarder implements android.location.LocationListener {

        final LocationManager manager;
        final LocationListener target;

        Forwarder(LocationManager manager, LocationListener target) {
            this.manager = manager;
            this.target = target;
        }

        @Override
        public void onLocationChanged(Location location) {
            target.onLocationChanged(location);
        }
    }

    private final Map<LocationListener, Forwarder> forwarders = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client,
            LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        // The client need not be connected here; Play services throws IllegalStateException when
        // it is not.
        Forwarder forwarder = new Forwarder(locationManager(client), listener);
        forwarder.manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request.getInterval(), 0f, forwarder, Looper.getMainLooper());
        forwarders.put(listener, forwarder);
        return new PendingResult<>(new Status(Status.SUCCESS, null));
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client,
            LocationListener listener) {
        Forwarder forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            forwarder.manager.removeUpdates(forwarder);
        }
        return new PendingResult<>(new Status(Status.SUCCESS, null));
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
