/*
 * Stand-in for Firebase Auth: the sign-in service can't be reached here. It accepts a well-formed
 * email with a non-empty password and signs that user in under a uid derived from the email.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Pattern;

public class FirebaseAuth {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    /**
     * Tasks here are already complete when returned; the real ones complete later.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!EMAIL.matcher(email).matches()) {
            return Tasks.forException(new Exception("The email address is badly formatted."));
        }
        // Empty input gives a failed task here; the real method throws IllegalArgumentException
        // for an empty email or password.
        if (password.isEmpty()) {
            return Tasks.forException(new Exception("The password is invalid."));
        }
        String uid = UUID.nameUUIDFromBytes(email.toLowerCase().getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        currentUser = new FirebaseUser(uid, email);
        return Tasks.forResult(new AuthResult() { });
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!EMAIL.matcher(email).matches()) {
            return Tasks.forException(new Exception("The email address is badly formatted."));
        }
        return Tasks.forResult(null);
    }
}
