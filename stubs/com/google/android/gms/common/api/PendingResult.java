// Stand-in for Google Play services' PendingResult (com.google.android.gms:play-services-base):
// the answer to a call made through a GoogleApiClient. Here the answer is known at once; it is
// handed to the callback on the main looper, as the real one does once it arrives.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
