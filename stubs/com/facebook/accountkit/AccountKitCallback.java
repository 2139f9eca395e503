/*
 * Stand-in for com.facebook.accountkit.AccountKitCallback (Facebook Account Kit, whose service has been shut down, so
 * it cannot be used). Not the real interface: only the members the app calls, and those the stand-in sign-in
 * screen needs. No network: numbers are checked with a code made on this device.
 */
package com.facebook.accountkit;

/** Result of an Account Kit request, called on the main thread. */
public interface AccountKitCallback<RESULT> {
    void onSuccess(RESULT result);

    void onError(AccountKitError error);
}
