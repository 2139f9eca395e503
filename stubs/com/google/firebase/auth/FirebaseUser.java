/*
 * Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication, not served by Maven Central and not usable without Google's servers). Not the real class: only the members the
 * app calls.
 */
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

/** A signed-in user: a uid and the phone number that was verified. */
public class FirebaseUser {
    /** Lifetime of an ID token, in seconds. */
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private final String mUid;
    private final String mPhoneNumber;
    private String mIdToken;
    private long mIdTokenExpiry;

    FirebaseUser(String uid, String phoneNumber) {
        mUid = uid;
        mPhoneNumber = phoneNumber;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * An ID token for this user: a JWT with the claims sub/user_id (the uid), phone_number, iat and exp,
     * unsigned ("alg": "none"), because no Google key exists here. A cached token is reused until it
     * expires unless forceRefresh is set.
     */
    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        if (forceRefresh || mIdToken == null || now >= mIdTokenExpiry) {
            try {
                JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
                JSONObject claims = new JSONObject()
                        .put("iss", "firebase-auth-stand-in")
                        .put("sub", mUid)
                        .put("user_id", mUid)
                        .put("phone_number", mPhoneNumber)
                        .put("iat", now)
                        .put("exp", now + TOKEN_LIFETIME_SECONDS);
                mIdToken = base64Url(header.toString()) + "." + base64Url(claims.toString()) + ".";
                mIdTokenExpiry = now + TOKEN_LIFETIME_SECONDS;
            } catch (JSONException e) {
                return Tasks.forException(e);
            }
        }
        return Tasks.forResult(new GetTokenResult(mIdToken));
    }

    private static String base64Url(String s) {
        return Base64.encodeToString(s.getBytes(java.nio.charset.StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
