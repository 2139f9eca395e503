/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID, not usable without
 * Google's servers). Not the real class: only the members the app calls, and init for the stand-in's
 * start (FirebaseInitProvider).
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * This app instance's identity for push messages. getToken returns a token made on this device and
 * kept in the app's preferences, so that it stays the same from one start to the next, as FCM's does;
 * the push stand-in addresses this device by it.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId sInstance;
    private static SharedPreferences sPrefs;

    private final String mToken;

    private FirebaseInstanceId() {
        String token = sPrefs == null ? null : sPrefs.getString("token", null);
        if (token == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder("local-");
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            token = sb.toString();
            if (sPrefs != null) {
                sPrefs.edit().putString("token", token).apply();
            }
        }
        mToken = token;
    }

    /** Where the token is kept: the preferences of the app of context (its process is starting). */
    public static synchronized void init(Context context) {
        sPrefs = context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        sInstance = null;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    /** The push token of this app instance. */
    public String getToken() {
        return mToken;
    }
}
