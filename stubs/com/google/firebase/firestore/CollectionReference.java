/*
 * Part of the Cloud Firestore stand-in: a collection of the JSON file, read on each get().
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        String file = System.getProperty("starx.firestore");
        try {
            JSONObject collection = file == null ? null
                    : new JSONObject(new String(Files.readAllBytes(Paths.get(file)),
                            StandardCharsets.UTF_8)).optJSONObject(path);
            if (collection != null) {
                // Firestore returns a collection ordered by document id.
                TreeSet<String> ids = new TreeSet<>();
                collection.keys().forEachRemaining(ids::add);
                for (String id : ids) {
                    JSONObject fields = collection.getJSONObject(id);
                    Map<String, Object> data = new HashMap<>();
                    for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                        String name = names.next();
                        // Values stay as org.json gives them: nested objects and arrays are
                        // JSONObject and JSONArray, and null is JSONObject.NULL, where Firestore
                        // gives Map, List and null.
                        data.put(name, fields.get(name));
                    }
                    documents.add(new QueryDocumentSnapshot(id, data));
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }
}
