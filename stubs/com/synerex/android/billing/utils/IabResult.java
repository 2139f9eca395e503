/*
 * Stand-in for IabResult of Google's in-app billing sample helper (the IabHelper family), which the app
 * keeps in com.synerex.android.billing.utils but which is not in this repository. Not the real class:
 * only the members the app calls.
 */
package com.synerex.android.billing.utils;

/** The outcome of a billing operation: a response code (0 = success) and a message. */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
