// Stand-in for Google Play services' DataMap (com.google.android.gms:play-services-wearable): the
// keys and values of a data item. A getter of the wrong type, or of a missing key, gives the
// type's default (0, false, null).
package com.google.android.gms.wearable;

import java.util.Set;
import java.util.TreeMap;

public final class DataMap {

    /**
     * A TreeMap here, so keys come back sorted and a null key throws NullPointerException; the
     * public DataMap gives no order to its keys.
     */
    private final TreeMap<String, Object> values = new TreeMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putAll(DataMap other) {
        values.putAll(other.values);
    }

    public void clear() {
        values.clear();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : false;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public long getLong(String key) {
        Object value = values.get(key);
        return value instanceof Long ? (Long) value : 0L;
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
