/*
 * Stand-in for the Firebase Realtime Database client: the real service can't be reached here.
 * One in-memory JSON tree, shared by the process, with the reads, writes, transactions and value
 * listeners the app uses. Callbacks are posted to the main thread, as with the real client.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new HashMap<>();
    private final List<Query.Registration> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Paths.normalize(path));
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A deep copy of the value at path, or null. */
    synchronized Object read(String path) {
        // The stand-in runs on this machine, so its clock is the server's.
        if (path.equals(".info/serverTimeOffset")) return 0L;
        return Values.copy(Values.get(root, path));
    }

    /** Replaces the value at path (null removes it) and notifies the listeners it concerns. */
    void write(String path, Object value) {
        synchronized (this) {
            List<String> keys = Paths.segments(path);
            Object normalized = Values.normalize(value);
            if (keys.isEmpty()) {
                root.clear();
                if (normalized instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) normalized).entrySet()) {
                        root.put((String) e.getKey(), e.getValue());
                    }
                }
            } else {
                Values.put(root, keys, normalized);
            }
        }
        notifyListeners(path);
    }

    synchronized void addListener(Query.Registration registration) {
        listeners.add(registration);
    }

    synchronized void removeListener(ValueEventListener listener) {
        listeners.removeIf(r -> r.listener == listener);
    }

    private void notifyListeners(String path) {
        List<Query.Registration> affected = new ArrayList<>();
        synchronized (this) {
            for (Query.Registration r : listeners) {
                if (Paths.related(r.query.path, path)) affected.add(r);
            }
        }
        // Every related listener fires on each write, even when its value is unchanged; the real
        // client fires only on a change.
        for (Query.Registration r : affected) r.deliver();
    }
}
