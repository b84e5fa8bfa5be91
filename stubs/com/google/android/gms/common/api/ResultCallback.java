// Stand-in for Google Play services' ResultCallback (com.google.android.gms:play-services-base):
// receives a PendingResult's result on the main looper.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
