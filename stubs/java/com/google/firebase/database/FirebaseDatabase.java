// Stand-in for Firebase Realtime Database (not served by any registry): one in-memory tree per process that keeps
// what is written and calls every listener of a changed node, on the main thread, with the node's current value.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Object[]> listeners = new ArrayList<>();
    private long pushCount;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized String newPushKey() {
        // Keys here are 13 digits of milliseconds and a 6-digit per-process counter, unlike
        // Firebase's 20-character push IDs of time and random characters.
        return String.format("%013d%06d", System.currentTimeMillis(), pushCount++);
    }

    @SuppressWarnings("unchecked")
    synchronized Object read(String path) {
        Object node = root;
        for (String part : split(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(part);
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        String[] parts = split(path);
        Map<String, Object> node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = node.get(parts[i]);
            if (!(child instanceof Map)) {
                child = new TreeMap<String, Object>();
                node.put(parts[i], child);
            }
            node = (Map<String, Object>) child;
        }
        if (value == null) {
            // Removing a last child leaves its empty parent map, which reads back as an empty Map
            // rather than null as in Firebase, where a node without children does not exist.
            node.remove(parts[parts.length - 1]);
        } else {
            node.put(parts[parts.length - 1], copy(value));
        }
        for (Object[] entry : new ArrayList<>(listeners)) {
            String listened = (String) entry[0];
            if (within(path, listened) || within(listened, path)) {
                notify(listened, (ValueEventListener) entry[1]);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listeners.add(new Object[]{path, listener});
        notify(path, listener);
    }

    synchronized void unlisten(ValueEventListener listener) {
        listeners.removeIf(entry -> entry[1] == listener);
    }

    private void notify(String path, ValueEventListener listener) {
        String[] parts = split(path);
        DataSnapshot snapshot = new DataSnapshot(parts.length == 0 ? null : parts[parts.length - 1], read(path));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    /** Whether {@code path} is {@code node} or lies under it, by whole path segments. */
    private static boolean within(String path, String node) {
        return node.isEmpty() || path.equals(node) || path.startsWith(node + "/");
    }

    private static String[] split(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            if (entry.getValue() != null) {
                copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
        }
        return copy;
    }
}
