// Stand-in for Google Play services' Node (com.google.android.gms:play-services-wearable): a
// device in the Wear network. Here the phone and the watch are this one app on this one device,
// so the only node is the local one, with id LOCAL_NODE_ID.
package com.google.android.gms.wearable;

import android.os.Build;

public final class Node {

    public static final String LOCAL_NODE_ID = "local";

    static Node local() {
        return new Node(LOCAL_NODE_ID, Build.MODEL, true);
    }

    private final String id;
    private final String displayName;
    private final boolean nearby;

    public Node(String id, String displayName, boolean nearby) {
        this.id = id;
        this.displayName = displayName;
        this.nearby = nearby;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isNearby() {
        return nearby;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Node && ((Node) other).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "Node{" + id + ", " + displayName + "}";
    }
}
