// Stand-in for Google Play services' PutDataRequest (com.google.android.gms:play-services-wearable):
// a data item to put in the data layer: its path and its DataMap (the real one holds the map as
// bytes; here getDataMap() reads it).
package com.google.android.gms.wearable;

public final class PutDataRequest {

    private final String path;
    private final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    public String getPath() {
        return path;
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    @Override
    public String toString() {
        return "PutDataRequest{" + path + ", " + dataMap + "}";
    }
}
