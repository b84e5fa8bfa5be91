// Stand-in for Google Play services' DataApi (com.google.android.gms:play-services-wearable): the
// data layer shared by the phone and the watch. Here both are this one app, so putDataItem keeps
// the last item put at each path, in memory for the life of the process. This is where a test can
// read what reached the data layer: Wearable.DataApi.getDataItem(path), and
// Wearable.DataApi.clearDataItems() to start afresh.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class DataApi {

    private final Map<String, PutDataRequest> items = new HashMap<>();

    DataApi() {
    }

    public synchronized PendingResult<Status> putDataItem(GoogleApiClient client,
            PutDataRequest request) {
        DataMap snapshot = new DataMap();
        snapshot.putAll(request.getDataMap());
        items.put(request.getPath(), new PutDataRequest(request.getPath(), snapshot));
        return new PendingResult<>(new Status(Status.SUCCESS, null));
    }

    /** The last item put at this path, or null when none was. */
    public synchronized PutDataRequest getDataItem(String path) {
        return items.get(path);
    }

    public synchronized void clearDataItems() {
        items.clear();
    }
}
