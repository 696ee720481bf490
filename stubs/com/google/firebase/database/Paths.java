/*
 * Part of the Firebase Realtime Database stand-in: "a/b/c" paths.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

final class Paths {
    private Paths() {}

    static String normalize(String path) {
        return String.join("/", segments(path));
    }

    static List<String> segments(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    static String child(String parent, String child) {
        return normalize(parent + "/" + child);
    }

    /** Whether a write at one path can change the value at the other. */
    static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b)
                || a.startsWith(b + "/") || b.startsWith(a + "/");
    }
}
