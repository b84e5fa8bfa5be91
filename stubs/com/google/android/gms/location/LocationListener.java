// Stand-in for Google Play services' LocationListener (com.google.android.gms:play-services-location):
// receives location fixes requested through FusedLocationProviderApi.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
