/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging, not
 * usable without Google's servers). Not the real class: only the members the app calls or overrides.
 * The push stand-in delivers a message by starting the app's messaging service with an intent whose
 * string extras are the message's data.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's messaging service: each start intent is one delivered message, handed to
 * handleIntent and from there to onMessageReceived. The real service does this on a worker thread;
 * here it runs on the thread that starts the service (the main thread), so a delivery is complete when
 * the start returns.
 */
public abstract class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                handleIntent(intent);
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /** Turns a delivery intent into a RemoteMessage for onMessageReceived, or a new token for onNewToken. */
    public void handleIntent(Intent intent) {
        if (PushFetcher.ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra(PushFetcher.EXTRA_TOKEN));
        } else {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
    }

    /** Called when this device's token is issued; the app overrides it to hand the token to its server. */
    public void onNewToken(String token) {
    }

    /** Called for every delivered message; the app overrides it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
