// Stand-in for Google Play services' Api (com.google.android.gms:play-services-base): the key an
// API is added to a GoogleApiClient with. Here every API is always there, so it only names one.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
