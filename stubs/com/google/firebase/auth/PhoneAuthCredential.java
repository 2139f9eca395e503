/*
 * Stand-in for com.google.firebase.auth.PhoneAuthCredential (Firebase Authentication, not served by Maven Central and not usable without Google's servers). Not the real class: only the
 * members the app calls.
 */
package com.google.firebase.auth;

/** A verification id (from PhoneAuthProvider's onCodeSent) paired with the code the user received. */
public class PhoneAuthCredential {
    private final String mVerificationId;
    private final String mSmsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        mVerificationId = verificationId;
        mSmsCode = smsCode;
    }

    String getVerificationId() {
        return mVerificationId;
    }

    public String getSmsCode() {
        return mSmsCode;
    }
}
