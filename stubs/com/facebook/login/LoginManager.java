/*
 * Stand-in for com.facebook.login.LoginManager (Facebook Login SDK; a Facebook sign-in cannot be made
 * here, so it is not used). Not the real class: only the members the app calls.
 */
package com.facebook.login;

/**
 * Facebook sign-in state of the app. Nothing in this build signs in with Facebook, so there is never
 * a Facebook session; logOut leaves it that way and touches no network.
 */
public class LoginManager {
    private static LoginManager sInstance;

    /** The current Facebook access token; null while signed out. */
    private String mAccessToken;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /** Drops the current Facebook session, if any. */
    public synchronized void logOut() {
        mAccessToken = null;
    }
}
