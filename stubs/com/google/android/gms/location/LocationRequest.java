// Stand-in for Google Play services' LocationRequest (com.google.android.gms:play-services-location):
// how often location updates are wanted. FusedLocationProviderApi asks GPS_PROVIDER for every
// request, so the priority is not kept; LocationManager takes one interval, the requested one, so
// the fastest interval is not kept either.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * This starts at 0 here; Play services defaults to one hour.
     */
    private long interval;

    private LocationRequest() {
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
