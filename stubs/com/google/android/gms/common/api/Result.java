// Stand-in for Google Play services' Result (com.google.android.gms:play-services-base): what a
// PendingResult delivers.
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
