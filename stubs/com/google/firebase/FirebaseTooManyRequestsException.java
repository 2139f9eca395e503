/*
 * Stand-in for com.google.firebase.FirebaseTooManyRequestsException (of firebase-common, which is not on
 * this build's class path; its base FirebaseException is the real one from play-services-basement). Not
 * the real class: only what the app uses.
 */
package com.google.firebase;

/** Requests were refused because too many were made in a short time. */
public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
