/*
 * Part of the stand-in for Firebase Cloud Messaging (com.google.firebase.messaging, not usable without
 * Google's servers). Not a class of the real library.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.ServerLink;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Fetches this device's pushes from the game server's stand-in (its push channel, gameserver.PushChannel,
 * at push.standin.example) by FirebaseInstanceId's token, and delivers each to the app's messaging
 * service by a start intent, as FCM does. The first time the server answers with a token the service
 * was not told yet, the service is told it (onNewToken), as FCM does when it issues one. One fetcher
 * runs in a process: starting one stops the one before.
 */
public final class PushFetcher implements ServerLink.Fetch {
    private static final String SERVER = "http://push.standin.example/push/";
    private static final long POLL_MS = 250;
    static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    static final String EXTRA_TOKEN = "token";

    private static PushFetcher sCurrent;

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mToken;
    private final SharedPreferences mPrefs;

    private PushFetcher(Context context) {
        mContext = context;
        FirebaseInstanceId.init(context);
        mToken = FirebaseInstanceId.getInstance().getToken();
        mPrefs = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    /** Starts fetching for the app of context (FirebaseInitProvider does, when the process starts). */
    public static synchronized void start(Context context) {
        sCurrent = new PushFetcher(context.getApplicationContext());
        ServerLink.poll("push-fetch", POLL_MS, sCurrent);
    }

    private static synchronized boolean isCurrent(PushFetcher fetcher) {
        return sCurrent == fetcher;
    }

    /** The pushes waiting for this device come one a line, form-encoded. */
    @Override
    public boolean fetch() throws IOException {
        if (!isCurrent(this)) {
            return false;
        }
        String pushes = ServerLink.request("GET", SERVER + URLEncoder.encode(mToken, "UTF-8"), null);
        if (!mToken.equals(mPrefs.getString("told", null))) {
            deliver(new Intent(ACTION_NEW_TOKEN).putExtra(EXTRA_TOKEN, mToken));
            mPrefs.edit().putString("told", mToken).apply();
        }
        for (String push : pushes == null ? new String[0] : pushes.split("\n")) {
            if (push.isEmpty()) {
                continue;
            }
            Intent message = new Intent(ACTION_MESSAGE);
            for (String pair : push.split("&")) {
                int eq = pair.indexOf('=');
                message.putExtra(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            deliver(message);
        }
        return true;
    }

    /** Starts the app's messaging service (the one that takes MESSAGING_EVENT) with intent, on the main thread. */
    private void deliver(final Intent intent) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (!isCurrent(PushFetcher.this)) {
                    return;
                }
                Intent query = new Intent(ACTION_MESSAGE).setPackage(mContext.getPackageName());
                ResolveInfo service = mContext.getPackageManager().resolveService(query, 0);
                if (service != null) {
                    mContext.startService(intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name));
                }
            }
        });
    }
}
