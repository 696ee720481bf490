/*
 * Part of the Firebase Realtime Database stand-in: the value a transaction reads and changes.
 */
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class MutableData {
    private final Object[] holder;
    private final String path;

    MutableData(Object value) {
        this(new Object[] {value}, "");
    }

    private MutableData(Object[] holder, String path) {
        this.holder = holder;
        this.path = path;
    }

    public MutableData child(String childPath) {
        return new MutableData(holder, Paths.child(path, childPath));
    }

    public Object getValue() {
        return Values.copy(Values.get(holder[0], path));
    }

    /**
     * Only built-in types convert here; the real client also fills Java bean classes from maps,
     * and here those throw DatabaseException.
     */
    public <T> T getValue(Class<T> valueType) {
        return Values.convert(getValue(), valueType);
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Object normalized = Values.normalize(value);
        if (path.isEmpty()) {
            holder[0] = normalized;
            return;
        }
        if (!(holder[0] instanceof Map)) holder[0] = new TreeMap<String, Object>();
        Values.put((Map<String, Object>) holder[0], Paths.segments(path), normalized);
    }
}
