/*
 * Part of the Cloud Firestore stand-in: one document's id and fields.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getString(String field) {
        Object value = data.get(field);
        return value == null ? null : (String) value;
    }

    public Long getLong(String field) {
        Object value = data.get(field);
        return value == null ? null : ((Number) value).longValue();
    }
}
