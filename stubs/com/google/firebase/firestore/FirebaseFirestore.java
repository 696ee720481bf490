/*
 * Stand-in for Cloud Firestore: the service can't be reached here. Documents are read from the
 * JSON file named by the system property "starx.firestore" ({collection: {docId: {field: value}}});
 * with none set, every collection is empty.
 */
package com.google.firebase.firestore;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
