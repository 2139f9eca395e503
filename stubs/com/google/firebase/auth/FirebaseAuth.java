/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication, not served by Maven Central and not usable without Google's servers). Not the real class: only the members the
 * app calls. Accounts live in this process only.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/** Sign-in with a phone credential; each verified phone number is one user with a fixed uid. */
public class FirebaseAuth {
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static FirebaseAuth sInstance;

    private final Map<String, FirebaseUser> mUsersByPhone = new HashMap<String, FirebaseUser>();
    private final SecureRandom mRandom = new SecureRandom();

    /** Declared by the app as a field type only; nothing registers one. */
    public interface AuthStateListener {
    }

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    /**
     * Signs in the owner of the phone number that credential proves. A credential whose code is not the
     * one sent fails with FirebaseAuthInvalidCredentialsException.
     */
    public synchronized Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phoneNumber = PhoneAuthProvider.getInstance().checkCredential(credential);
        if (phoneNumber == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The verification code is not valid for this verification id."));
        }
        FirebaseUser user = mUsersByPhone.get(phoneNumber);
        if (user == null) {
            user = new FirebaseUser(newUid(), phoneNumber);
            mUsersByPhone.put(phoneNumber, user);
        }
        return Tasks.forResult(new AuthResult(user));
    }

    private String newUid() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            sb.append(UID_CHARS.charAt(mRandom.nextInt(UID_CHARS.length())));
        }
        return sb.toString();
    }
}
