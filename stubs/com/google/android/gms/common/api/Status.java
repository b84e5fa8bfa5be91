// Stand-in for Google Play services' Status (com.google.android.gms:play-services-base): the
// outcome of a call made through a GoogleApiClient. Code 0 is success.
package com.google.android.gms.common.api;

public final class Status implements Result {

    public static final int SUCCESS = 0;

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        // Only 0 succeeds here; Play services also counts negative codes as success.
        return statusCode == SUCCESS;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public String toString() {
        return "Status{code=" + statusCode + ", message=" + statusMessage + "}";
    }
}
