/*
 * Part of the Firebase Realtime Database stand-in: reads of a path, optionally filtered to the
 * children whose child at orderByChild equals a value.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase db;
    final String path;
    private final String orderBy;
    private final Object equalTo;

    Query(FirebaseDatabase db, String path, String orderBy, Object equalTo) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(db, path, child, null);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderBy, value);
    }

    public Task<DataSnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Registration registration = new Registration(this, listener);
        db.addListener(registration);
        registration.deliver();
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Registration(this, listener).deliver();
    }

    public void removeEventListener(ValueEventListener listener) {
        db.removeListener(listener);
    }

    DataSnapshot snapshot() {
        Object value = db.read(path);
        // With orderByChild but no equalTo, equalTo is null, so only children lacking that child
        // remain; the real query keeps all children, ordered by it.
        if (orderBy != null && value instanceof Map) {
            Map<String, Object> matching = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (Objects.equals(Values.get(e.getValue(), orderBy), equalTo)) {
                    matching.put((String) e.getKey(), e.getValue());
                }
            }
            value = matching.isEmpty() ? null : matching;
        }
        return new DataSnapshot(key(path), value);
    }

    static String key(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    static final class Registration {
        final Query query;
        final ValueEventListener listener;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        void deliver() {
            DataSnapshot snapshot = query.snapshot();
            // onCancelled is never called here; the real client calls it when a read is denied.
            query.db.post(() -> listener.onDataChange(snapshot));
        }
    }
}
