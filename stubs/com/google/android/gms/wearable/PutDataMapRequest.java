// Stand-in for Google Play services' PutDataMapRequest
// (com.google.android.gms:play-services-wearable): builds a data item from a DataMap.
// asPutDataRequest() takes a copy of the map as it is then, so later changes to the map (a
// clear(), more puts) do not reach requests already made.
package com.google.android.gms.wearable;

public final class PutDataMapRequest {

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    private final String path;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    /** Every item reaches the data layer at once here, so urgency changes nothing. */
    public PutDataMapRequest setUrgent() {
        return this;
    }

    public PutDataRequest asPutDataRequest() {
        DataMap copy = new DataMap();
        copy.putAll(dataMap);
        return new PutDataRequest(path, copy);
    }
}
