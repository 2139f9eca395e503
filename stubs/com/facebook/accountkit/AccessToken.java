/*
 * Stand-in for com.facebook.accountkit.AccessToken (Facebook Account Kit, whose service has been shut down, so
 * it cannot be used). Not the real class: only the members the app calls, and those the stand-in sign-in
 * screen needs. No network: numbers are checked with a code made on this device.
 */
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

/** The access token of a phone sign-in: made on this device, for the account it names. */
public class AccessToken implements Parcelable {
    private final String mAccountId;
    private final String mToken;

    AccessToken(String accountId, String token) {
        mAccountId = accountId;
        mToken = token;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAccountId);
        dest.writeString(mToken);
    }

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel in) {
            return new AccessToken(in.readString(), in.readString());
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };
}
