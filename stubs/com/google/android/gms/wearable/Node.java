// Stand-in for Google Play services' Node (com.google.android.gms:play-services-wearable): a
// device in the Wear network. Here the phone and the watch are this one app on this one device,
// so the only node is the local one, with id LOCAL_NODE_ID.
package com.google.android.gms.wearable;

public final class Node {

    public static final String LOCAL_NODE_ID = "local";

    static Node local() {
        return new Node(LOCAL_NODE_ID);
    }

    private final String id;

    public Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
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
        return "Node{" + id + "}";
    }
}
