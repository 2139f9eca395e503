/*
 * Stand-in for com.google.firebase.auth.GetTokenResult (Firebase Authentication, not served by Maven Central and not usable without Google's servers). Not the real class: only the members
 * the app calls.
 */
package com.google.firebase.auth;

/** An ID token of the signed-in user. */
public class GetTokenResult {
    private final String mToken;

    GetTokenResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
