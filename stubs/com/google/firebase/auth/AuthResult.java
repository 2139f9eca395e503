/*
 * Stand-in for com.google.firebase.auth.AuthResult (Firebase Authentication, not served by Maven Central and not usable without Google's servers). Not the real class: only the members the
 * app calls.
 */
package com.google.firebase.auth;

/** The result of a successful sign-in. */
public class AuthResult {
    private final FirebaseUser mUser;

    AuthResult(FirebaseUser user) {
        mUser = user;
    }

    public FirebaseUser getUser() {
        return mUser;
    }
}
