/*
 * Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database, not served by
 * Maven Central and not usable without Google's servers). Not the real class: only the members the
 * app calls.
 */
package com.google.firebase.database;

/**
 * Why a listener was cancelled. The in-process store never refuses a read, so nothing makes one yet;
 * it is here for a store that may (for example one behind a server).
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
