/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging, not usable without
 * Google's servers). Not the real class: only the members the app calls, and a constructor for the
 * push stand-in that delivers messages.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A push message: its data payload as key/value strings. */
public class RemoteMessage {
    private final Map<String, String> mData;

    /**
     * A message from the extras of a delivery: every string extra is a data entry, except the keys FCM
     * reserves for itself ("from", "collapse_key", "message_type" and those starting with "google." or
     * "gcm.").
     */
    @SuppressWarnings("deprecation") // Bundle.get: the extras may hold values of any type
    public RemoteMessage(Bundle extras) {
        Map<String, String> data = new HashMap<String, String>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !isReserved(key)) {
                    data.put(key, (String) value);
                }
            }
        }
        mData = Collections.unmodifiableMap(data);
    }

    private static boolean isReserved(String key) {
        return key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")
                || key.equals("collapse_key") || key.equals("message_type");
    }

    public Map<String, String> getData() {
        return mData;
    }
}
