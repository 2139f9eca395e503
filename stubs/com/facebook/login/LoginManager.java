/*
 * Stand-in for com.facebook.login.LoginManager (Facebook Login SDK, a sign-in service that cannot be
 * reached here). Not the real class: only the members the app calls. A sign-in succeeds at once with
 * a token made on this device.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static LoginManager sInstance;

    /** This device's Facebook user; each sign-in gives a new token that names it. */
    private final String mUserId = "local-" + Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000000L);
    /** The current Facebook access token; null while signed out. */
    private AccessToken mAccessToken;
    private FacebookCallback<LoginResult> mCallback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    /** Signs in at once (no Facebook screen) and reports the new token on the main thread. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final AccessToken token = new AccessToken("local-fb-" + mUserId + "." + UUID.randomUUID(), mUserId);
        synchronized (this) {
            mAccessToken = token;
        }
        final FacebookCallback<LoginResult> callback = mCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    /** Drops the current Facebook session, if any. */
    public synchronized void logOut() {
        mAccessToken = null;
    }
}
