/*
 * Part of the Firebase Auth stand-in: the result type of a sign-in; the app reads nothing of it.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
