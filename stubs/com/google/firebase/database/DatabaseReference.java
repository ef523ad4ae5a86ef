// Stand-in for Firebase Realtime Database (not served by any registry here): a path in the in-process tree;
// writes go straight into the tree and tell the child listeners what was added, changed or removed.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {
    private static final List<Registration> LISTENERS = new ArrayList<>();
    private static long lastPush;

    DatabaseReference(List<String> path) {
        super(path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        for (String k : pathString.split("/")) if (!k.isEmpty()) p.add(k);
        return new DatabaseReference(p);
    }

    public String getKey() {
        return key();
    }

    /** Everything is local, so there is nothing to keep synced. */
    public void keepSynced(boolean keep) {
    }

    /** A new child with a unique key; later keys sort after earlier ones. Nothing is written yet. */
    public DatabaseReference push() {
        synchronized (ROOT) {
            // Push keys here are a hyphen and 12 hex digits, unlike Firebase's 20-character push
            // IDs. Later keys still sort after earlier ones.
            lastPush = Math.max(System.currentTimeMillis(), lastPush + 1);
            return child(String.format("-%012x", lastPush));
        }
    }

    /**
     * Returns void here, unlike Firebase, which returns a Task. The tree holds the value once this
     * returns.
     */
    public void setValue(Object value) {
        write(Collections.singletonMap(this, value));
    }

    /** Writes each entry at its (relative, "/"-separated) key in one go. */
    public void updateChildren(Map<String, Object> update) {
        Map<DatabaseReference, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) writes.put(child(e.getKey()), e.getValue());
        write(writes);
    }

    /** Replays the present children in key order as added, then reports every later change. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        synchronized (ROOT) {
            Registration r = new Registration(path, listener);
            LISTENERS.add(r);
            r.update();
        }
        return listener;
    }

    /** Stops reporting to the listener. */
    public void removeEventListener(ChildEventListener listener) {
        synchronized (ROOT) {
            LISTENERS.removeIf(r -> r.listener == listener);
        }
    }

    private static void write(Map<DatabaseReference, Object> writes) {
        synchronized (ROOT) {
            for (Map.Entry<DatabaseReference, Object> e : writes.entrySet()) put(e.getKey().path, copy(e.getValue()));
            for (Registration r : LISTENERS) r.update();
        }
    }

    private static void put(List<String> path, Object value) {
        if (path.isEmpty()) {
            ROOT.clear();
            if (value instanceof Map) ROOT.putAll((Map<String, Object>) value);
            return;
        }
        List<TreeMap<String, Object>> nodes = new ArrayList<>();
        TreeMap<String, Object> node = ROOT;
        for (String k : path.subList(0, path.size() - 1)) {
            nodes.add(node);
            Object next = node.get(k);
            if (!(next instanceof TreeMap)) node.put(k, next = new TreeMap<String, Object>());
            node = (TreeMap<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (value == null) node.remove(last); else node.put(last, value);
        for (int i = nodes.size() - 1; i >= 0 && node.isEmpty(); i--) {
            nodes.get(i).remove(path.get(i));
            node = nodes.get(i);
        }
    }

    /** One child listener and the children of its node as it last saw them. */
    private static class Registration {
        final List<String> path;
        final ChildEventListener listener;
        Map<String, Object> seen = new TreeMap<>();

        Registration(List<String> path, ChildEventListener listener) {
            this.path = path;
            this.listener = listener;
        }

        void update() {
            Object now = copy(get(path));
            Map<String, Object> children = now instanceof Map ? (Map<String, Object>) now : new TreeMap<String, Object>();
            String prev = null;
            for (Map.Entry<String, Object> e : children.entrySet()) {
                final DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                final String p = prev;
                if (!seen.containsKey(e.getKey())) post(() -> listener.onChildAdded(s, p));
                else if (!seen.get(e.getKey()).equals(e.getValue())) post(() -> listener.onChildChanged(s, p));
                prev = e.getKey();
            }
            for (Map.Entry<String, Object> e : seen.entrySet()) {
                final DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                if (!children.containsKey(e.getKey())) post(() -> listener.onChildRemoved(s));
            }
            seen = children;
        }
    }
}
