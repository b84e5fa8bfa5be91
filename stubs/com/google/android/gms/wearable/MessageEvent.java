// Stand-in for Google Play services' MessageEvent (com.google.android.gms:play-services-wearable):
// a message that reached a WearableListenerService.
package com.google.android.gms.wearable;

/**
 * A concrete class here, built by WearableListenerService from intent extras; in Play services
 * MessageEvent is an interface.
 */
public final class MessageEvent {

    private final String path;
    private final byte[] data;
    private final String sourceNodeId;
    private final int requestId;

    public MessageEvent(String path, byte[] data, String sourceNodeId, int requestId) {
        this.path = path;
        this.data = data;
        this.sourceNodeId = sourceNodeId;
        this.requestId = requestId;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }

    public String getSourceNodeId() {
        return sourceNodeId;
    }

    public int getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        return "MessageEvent{" + path + " from " + sourceNodeId + ", request " + requestId + "}";
    }
}
