/*
 * Stand-in for com.facebook.accountkit.AccountKit (Facebook Account Kit, whose service has been shut
 * down, so it cannot be used). Not the real class: only the members the app calls. No network: the
 * account is the one signed in through the stand-in screen (AccountKitActivity) in this process.
 */
package com.facebook.accountkit;

import android.os.Handler;
import android.os.Looper;

/** The Account Kit session of this device. */
public class AccountKit {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AccountKit() {
    }

    /**
     * Tells callback, on the main thread, the signed-in account, or LOGIN_INVALIDATED when nobody is
     * signed in.
     */
    public static void getCurrentAccount(final AccountKitCallback<Account> callback) {
        final Account account = LocalSignIn.currentAccount();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    callback.onSuccess(account);
                } else {
                    callback.onError(new AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED,
                            "Please log in again."));
                }
            }
        });
    }

    /** Ends the session; the account must sign in again. */
    public static void logOut() {
        LocalSignIn.logOut();
    }
}
