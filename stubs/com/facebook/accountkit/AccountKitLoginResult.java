/*
 * Stand-in for com.facebook.accountkit.AccountKitLoginResult (Facebook Account Kit, whose service has been shut down, so
 * it cannot be used). Not the real class: only the members the app calls, and those the stand-in sign-in
 * screen needs. No network: numbers are checked with a code made on this device.
 */
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the sign-in screen returns, as a Parcelable extra under RESULT_KEY: an access token (TOKEN
 * response) or an authorization code (CODE response) on success, an error, or cancelled.
 */
public class AccountKitLoginResult implements Parcelable {
    /** The extra the result is returned under. */
    public static final String RESULT_KEY = "account_kit_log_in_result";

    private final AccessToken mAccessToken;
    private final String mAuthorizationCode;
    private final AccountKitError mError;
    private final boolean mWasCancelled;

    AccountKitLoginResult(AccessToken accessToken, String authorizationCode, AccountKitError error,
                          boolean wasCancelled) {
        mAccessToken = accessToken;
        mAuthorizationCode = authorizationCode;
        mError = error;
        mWasCancelled = wasCancelled;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    public String getAuthorizationCode() {
        return mAuthorizationCode;
    }

    public AccountKitError getError() {
        return mError;
    }

    public boolean wasCancelled() {
        return mWasCancelled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mAccessToken, flags);
        dest.writeString(mAuthorizationCode);
        dest.writeParcelable(mError, flags);
        dest.writeInt(mWasCancelled ? 1 : 0);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            ClassLoader loader = AccountKitLoginResult.class.getClassLoader();
            AccessToken token = in.readParcelable(loader);
            String code = in.readString();
            AccountKitError error = in.readParcelable(loader);
            return new AccountKitLoginResult(token, code, error, in.readInt() != 0);
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
