// Stand-in for Firebase Realtime Database (not served by any registry here): a query on one node of the
// in-process tree, optionally keeping only the children whose given child equals a value.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    /** The tree of this process: nested TreeMaps (children in key order); leaves are the values written. */
    static final TreeMap<String, Object> ROOT = new TreeMap<>();
    final List<String> path;
    private final String orderBy;
    private final Object equal;

    Query(List<String> path, String orderBy, Object equal) {
        this.path = path;
        this.orderBy = orderBy;
        this.equal = equal;
    }

    /**
     * A second call replaces the ordering and drops any equalTo value; Firebase instead throws on
     * a second order-by call.
     */
    public Query orderByChild(String child) {
        return new Query(path, child, null);
    }

    public Query equalTo(String value) {
        return new Query(path, orderBy, value);
    }

    /** Hands the node (filtered by equalTo) once, later, on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Object value;
        synchronized (ROOT) {
            value = copy(get(path));
        }
        // Without equalTo, the children stay in key order, whereas Firebase orders them by the
        // chosen child's value.
        if (equal != null && value instanceof Map) {
            Iterator<Object> it = ((Map<String, Object>) value).values().iterator();
            while (it.hasNext()) {
                Object child = it.next();
                if (!(child instanceof Map) || !equal.equals(((Map) child).get(orderBy))) it.remove();
            }
            if (((Map) value).isEmpty()) value = null;
        }
        final DataSnapshot snapshot = new DataSnapshot(key(), value);
        post(() -> listener.onDataChange(snapshot));
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    static Object get(List<String> path) {
        Object node = ROOT;
        for (String k : path) node = node instanceof Map ? ((Map) node).get(k) : null;
        return node;
    }

    /** A deep copy with inner nodes as TreeMaps; an empty node is no node (null). */
    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(e.getValue());
            if (child != null) node.put(String.valueOf(e.getKey()), child);
        }
        return node.isEmpty() ? null : node;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
