/*
 * Stand-in for com.facebook.accountkit.ui.AccountKitConfiguration (Facebook Account Kit, whose
 * service has been shut down, so it cannot be used). Not the real class: only the members the app
 * calls.
 */
package com.facebook.accountkit.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.accountkit.PhoneNumber;

/** What the sign-in screen is asked for; passed to it as a Parcelable extra. */
public class AccountKitConfiguration implements Parcelable {
    private final LoginType mLoginType;
    private final AccountKitActivity.ResponseType mResponseType;
    private final PhoneNumber mInitialPhoneNumber;

    private AccountKitConfiguration(LoginType loginType, AccountKitActivity.ResponseType responseType,
                                    PhoneNumber initialPhoneNumber) {
        mLoginType = loginType;
        mResponseType = responseType;
        mInitialPhoneNumber = initialPhoneNumber;
    }

    LoginType getLoginType() {
        return mLoginType;
    }

    AccountKitActivity.ResponseType getResponseType() {
        return mResponseType;
    }

    PhoneNumber getInitialPhoneNumber() {
        return mInitialPhoneNumber;
    }

    public static class AccountKitConfigurationBuilder {
        private final LoginType mLoginType;
        private final AccountKitActivity.ResponseType mResponseType;
        private PhoneNumber mInitialPhoneNumber;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            mLoginType = loginType;
            mResponseType = responseType;
        }

        /** The number the screen starts with; the user may still change it. */
        public AccountKitConfigurationBuilder setInitialPhoneNumber(PhoneNumber initialPhoneNumber) {
            mInitialPhoneNumber = initialPhoneNumber;
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(mLoginType, mResponseType, mInitialPhoneNumber);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLoginType == null ? null : mLoginType.name());
        dest.writeString(mResponseType == null ? null : mResponseType.name());
        dest.writeParcelable(mInitialPhoneNumber, flags);
    }

    public static final Creator<AccountKitConfiguration> CREATOR = new Creator<AccountKitConfiguration>() {
        @Override
        public AccountKitConfiguration createFromParcel(Parcel in) {
            String loginType = in.readString();
            String responseType = in.readString();
            PhoneNumber number = in.readParcelable(PhoneNumber.class.getClassLoader());
            return new AccountKitConfiguration(loginType == null ? null : LoginType.valueOf(loginType),
                    responseType == null ? null : AccountKitActivity.ResponseType.valueOf(responseType), number);
        }

        @Override
        public AccountKitConfiguration[] newArray(int size) {
            return new AccountKitConfiguration[size];
        }
    };
}
