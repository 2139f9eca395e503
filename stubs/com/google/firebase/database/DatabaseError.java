/*
 * Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database, not served by
 * Maven Central and not usable without Google's servers). Not the real class: only the members the
 * app calls.
 */
package com.google.firebase.database;

/**
 * Why a listener was cancelled. The store reads its copy and never refuses a read, so nothing makes one;
 * the app handles it.
 */
public class DatabaseError {
    public static final int PERMISSION_DENIED = -3;
    public static final int DISCONNECTED = -4;

    private final int mCode;
    private final String mMessage;

    DatabaseError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + mMessage;
    }
}
