// Stand-in for Google Play services' ConnectionResult (com.google.android.gms:play-services-base):
// the outcome of a GoogleApiClient connection. The stand-in client never fails to connect, so it
// never makes one; it is here for the callers' OnConnectionFailedListener.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;
    private final String errorMessage;

    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ConnectionResult{code=" + errorCode + ", message=" + errorMessage + "}";
    }
}
