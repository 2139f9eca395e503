/*
 * Stand-in for com.facebook.accountkit.AccountKitError (Facebook Account Kit, whose service has been shut down, so
 * it cannot be used). Not the real class: only the members the app calls, and those the stand-in sign-in
 * screen needs. No network: numbers are checked with a code made on this device.
 */
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

/** Why an Account Kit request failed: a type with its message, and a message to show the user. */
public class AccountKitError implements Parcelable {

    public enum Type {
        ARGUMENT_ERROR("An argument was not valid"),
        LOGIN_INVALIDATED("No account is logged in");

        private final String mMessage;

        Type(String message) {
            mMessage = message;
        }

        public String getMessage() {
            return mMessage;
        }
    }

    private final Type mErrorType;
    private final String mUserFacingMessage;

    public AccountKitError(Type errorType, String userFacingMessage) {
        mErrorType = errorType;
        mUserFacingMessage = userFacingMessage;
    }

    public Type getErrorType() {
        return mErrorType;
    }

    public String getUserFacingMessage() {
        return mUserFacingMessage;
    }

    @Override
    public String toString() {
        return mErrorType + ": " + mUserFacingMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mErrorType.name());
        dest.writeString(mUserFacingMessage);
    }

    public static final Creator<AccountKitError> CREATOR = new Creator<AccountKitError>() {
        @Override
        public AccountKitError createFromParcel(Parcel in) {
            return new AccountKitError(Type.valueOf(in.readString()), in.readString());
        }

        @Override
        public AccountKitError[] newArray(int size) {
            return new AccountKitError[size];
        }
    };
}
