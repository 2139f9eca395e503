/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID, not usable without
 * Google's servers). Not the real class: only the members the app calls.
 */
package com.google.firebase.iid;

import java.security.SecureRandom;

/**
 * This app instance's identity for push messages. getToken returns a token made on this device; the
 * push stand-in addresses this device by it.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId sInstance;

    private final String mToken;

    private FirebaseInstanceId() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder("local-");
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        mToken = sb.toString();
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    /** The push token of this app instance; the same for the life of the process. */
    public String getToken() {
        return mToken;
    }
}
