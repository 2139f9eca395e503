/*
 * Stand-in for com.google.firebase.auth.PhoneAuthProvider (Firebase Authentication, not served by Maven Central and not usable without Google's servers). Not the real class: only the
 * members the app calls. No SMS is sent: the code that would be texted is written to the log and to
 * standard output, and signing in with it works.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/** Phone-number verification: sends a one-time code and checks the credentials made from it. */
public class PhoneAuthProvider {
    private static final String TAG = "PhoneAuthProvider";
    /** A number in E.164 form: '+', a country code and the subscriber number, 15 digits at most. */
    private static final Pattern E164 = Pattern.compile("\\+[1-9][0-9]{6,14}");

    private static PhoneAuthProvider sInstance;

    /** Codes sent and not yet used, by verification id. */
    private final Map<String, Verification> mVerifications = new HashMap<String, Verification>();
    private final SecureRandom mRandom = new SecureRandom();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Handed out with onCodeSent; passing it back asks for the code to be sent again. */
    public static class ForceResendingToken {
        private final String mVerificationId;

        ForceResendingToken(String verificationId) {
            mVerificationId = verificationId;
        }
    }

    /** How a verification goes; the app implements all three. */
    public abstract static class OnVerificationStateChangedCallbacks {
        /** The code was read from the SMS without the user (never happens here: there is no SMS). */
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    private static final class Verification {
        final String phoneNumber;
        final String code;

        Verification(String phoneNumber, String code) {
            this.phoneNumber = phoneNumber;
            this.code = code;
        }
    }

    private PhoneAuthProvider() {
    }

    public static synchronized PhoneAuthProvider getInstance() {
        if (sInstance == null) {
            sInstance = new PhoneAuthProvider();
        }
        return sInstance;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /**
     * Sends a new code to phoneNumber and reports onCodeSent, or onVerificationFailed for a number not
     * in E.164 form. With forceResendingToken the code sent before under that token stops working.
     * The callbacks run on the main thread, and not at all once activity is finishing.
     */
    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, final Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks,
                                  ForceResendingToken forceResendingToken) {
        if (phoneNumber == null || !E164.matcher(phoneNumber).matches()) {
            final FirebaseException error = new FirebaseAuthInvalidCredentialsException(
                    "The phone number is not a valid E.164 number: " + phoneNumber);
            post(activity, new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(error);
                }
            });
            return;
        }
        final String verificationId;
        String code;
        synchronized (mVerifications) {
            if (forceResendingToken != null) {
                mVerifications.remove(forceResendingToken.mVerificationId);
            }
            verificationId = newVerificationId();
            code = String.format(Locale.US, "%06d", mRandom.nextInt(1000000));
            mVerifications.put(verificationId, new Verification(phoneNumber, code));
        }
        String sms = "SMS to " + phoneNumber + " (stand-in, not sent): verification code " + code;
        Log.i(TAG, sms);
        System.out.println(sms);
        post(activity, new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken(verificationId));
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /**
     * The phone number that credential proves, or null when its verification id is unknown or its code
     * is not the one sent. A code that proves a number is used up.
     */
    String checkCredential(PhoneAuthCredential credential) {
        synchronized (mVerifications) {
            Verification v = credential.getVerificationId() == null
                    ? null : mVerifications.get(credential.getVerificationId());
            if (v == null || !v.code.equals(credential.getSmsCode())) {
                return null;
            }
            mVerifications.remove(credential.getVerificationId());
            return v.phoneNumber;
        }
    }

    private String newVerificationId() {
        byte[] bytes = new byte[12];
        mRandom.nextBytes(bytes);
        StringBuilder sb = new StringBuilder("vid-");
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    private void post(final Activity activity, final Runnable callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || !activity.isFinishing()) {
                    callback.run();
                }
            }
        });
    }
}
