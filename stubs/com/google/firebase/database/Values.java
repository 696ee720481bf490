/*
 * Part of the Firebase Realtime Database stand-in: the JSON values of the tree, held as the real
 * database holds them (Map, String, Boolean, Long for whole numbers, Double otherwise), and the
 * conversions of getValue(Class).
 */
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Values {
    private Values() {}

    static Object normalize(Object value) {
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            // The timestamp comes from this device's clock at write time; the real database fills
            // it in with the server's time.
            if (ServerValue.TIMESTAMP.equals(map)) return System.currentTimeMillis();
            Map<String, Object> out = new TreeMap<>();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) out.put(String.valueOf(e.getKey()), child);
            }
            return out.isEmpty() ? null : out;
        }
        // Lists become maps keyed by index and read back as Maps; the real client returns a List
        // when the keys are mostly array indexes.
        if (value instanceof List) {
            Map<String, Object> out = new TreeMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i));
                if (child != null) out.put(String.valueOf(i), child);
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 0x1p53) return (long) d;
            return d;
        }
        if (value == null || value instanceof Long || value instanceof String || value instanceof Boolean) {
            return value;
        }
        // Other objects throw here; the real client writes Java bean classes as maps of their
        // properties.
        throw new DatabaseException("Unsupported value type: " + value.getClass().getName());
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> out = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            out.put((String) e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    /** Sets the value under keys in node, creating or pruning the maps on the way. */
    @SuppressWarnings("unchecked")
    static void put(Map<String, Object> node, List<String> keys, Object value) {
        String key = keys.get(0);
        if (keys.size() == 1) {
            if (value == null) node.remove(key);
            else node.put(key, value);
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof Map)) {
            if (value == null) return;
            child = new TreeMap<String, Object>();
            node.put(key, child);
        }
        Map<String, Object> childMap = (Map<String, Object>) child;
        put(childMap, keys.subList(1, keys.size()), value);
        if (childMap.isEmpty()) node.remove(key);
    }

    static Object get(Object node, String path) {
        for (String key : Paths.segments(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object value, Class<T> type) {
        if (value == null) return null;
        if (type == Object.class || type.isInstance(value)) return (T) value;
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (type == Double.class) return (T) Double.valueOf(d);
            if (type == Long.class && d >= Long.MIN_VALUE && d <= Long.MAX_VALUE) {
                return (T) Long.valueOf(((Number) value).longValue());
            }
            if (type == Integer.class && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
                return (T) Integer.valueOf(((Number) value).intValue());
            }
        }
        throw new DatabaseException("Failed to convert value of type "
                + value.getClass().getName() + " to " + type.getSimpleName());
    }
}
