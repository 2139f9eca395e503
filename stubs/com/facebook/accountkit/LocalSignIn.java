/*
 * Part of the stand-in for Facebook Account Kit (com.facebook.accountkit, whose service has been shut
 * down). Not a class of the real library: the phone check behind the stand-in sign-in screen.
 */
package com.facebook.accountkit;

import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Phone sign-in without a network: a code is "texted" to the log and standard output, and typing it
 * back signs the number in. Each number is one account with a fixed id for the life of the process.
 */
public final class LocalSignIn {
    private static final String TAG = "AccountKit";
    /** '+', a country code and the subscriber number, 15 digits at most. */
    private static final Pattern E164 = Pattern.compile("\\+[1-9][0-9]{6,14}");

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Account> ACCOUNTS = new HashMap<String, Account>();
    private static final Map<String, String> CODES = new HashMap<String, String>();
    private static Account sCurrent;

    private LocalSignIn() {
    }

    /** Whether number is a full international number, e.g. "+84912345678". */
    public static boolean isValidNumber(String number) {
        return number != null && E164.matcher(number).matches();
    }

    /** Makes a new six-digit code for number, replacing any code sent before, and "sends" it. */
    public static synchronized void sendCode(String number) {
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        CODES.put(number, code);
        String sms = "SMS to " + number + " (stand-in, not sent): Account Kit code " + code;
        Log.i(TAG, sms);
        System.out.println(sms);
    }

    /**
     * Signs number in if code is the one sent to it (the code is then used up), and returns the
     * result: an access token when wantToken, else an authorization code. Null for a wrong code.
     */
    public static synchronized AccountKitLoginResult verify(PhoneNumber number, String code, boolean wantToken) {
        String key = number.toString();
        String sent = CODES.get(key);
        if (sent == null || !sent.equals(code)) {
            return null;
        }
        CODES.remove(key);
        Account account = ACCOUNTS.get(key);
        if (account == null) {
            account = new Account(String.valueOf(1000000000000000L + (RANDOM.nextLong() >>> 1) % 9000000000000000L), number);
            ACCOUNTS.put(key, account);
        }
        sCurrent = account;
        if (wantToken) {
            return new AccountKitLoginResult(new AccessToken(account.getId(), randomToken("AK")), null, null, false);
        }
        return new AccountKitLoginResult(null, randomToken("AKC"), null, false);
    }

    /** The result of a sign-in the user backed out of. */
    public static AccountKitLoginResult cancelled() {
        return new AccountKitLoginResult(null, null, null, true);
    }

    /** The result of a sign-in that could not start, e.g. for a missing configuration. */
    public static AccountKitLoginResult failed(String message) {
        return new AccountKitLoginResult(null, null,
                new AccountKitError(AccountKitError.Type.ARGUMENT_ERROR, message), false);
    }

    static synchronized Account currentAccount() {
        return sCurrent;
    }

    static synchronized void logOut() {
        sCurrent = null;
    }

    private static String randomToken(String prefix) {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(prefix);
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
