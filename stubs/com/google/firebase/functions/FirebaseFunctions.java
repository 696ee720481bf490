/*
 * Stand-in for Cloud Functions: the app's backend can't be reached here. It answers the app's two
 * callables from the data they are given: "sendPingNotification" counts each non-empty token as
 * sent, "sendSinglePing" fails on an empty token. Any other name fails as not found.
 */
package com.google.firebase.functions;

public class FirebaseFunctions {
    private static FirebaseFunctions instance;

    public static synchronized FirebaseFunctions getInstance() {
        if (instance == null) instance = new FirebaseFunctions();
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
