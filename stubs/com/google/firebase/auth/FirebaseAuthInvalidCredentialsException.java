/*
 * Stand-in for com.google.firebase.auth.FirebaseAuthInvalidCredentialsException (Firebase Authentication, not served by Maven Central and not usable without Google's servers). Not the real
 * class: only what the app uses.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** A phone number or verification code was not valid. */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
