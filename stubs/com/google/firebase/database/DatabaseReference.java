/*
 * Part of the Firebase Realtime Database stand-in: a location in the tree and its writes.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, Paths.child(path, pathString));
    }

    public String getKey() {
        return key(path);
    }

    public Task<Void> setValue(Object value) {
        db.write(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> e : update.entrySet()) {
            db.write(Paths.child(path, e.getKey()), e.getValue());
        }
        return Tasks.forResult(null);
    }

    /** Runs the handler on the main thread against the current value, then writes its result. */
    public void runTransaction(Transaction.Handler handler) {
        // Runs the handler once and always commits; the real client may retry it.
        db.post(() -> {
            Transaction.Result result = handler.doTransaction(new MutableData(db.read(path)));
            db.write(path, result.data.getValue());
            handler.onComplete(null, true, new DataSnapshot(getKey(), db.read(path)));
        });
    }
}
