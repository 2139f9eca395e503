/*
 * Stand-in for com.facebook.accountkit.PhoneNumber (Facebook Account Kit, whose service has been shut down, so
 * it cannot be used). Not the real class: only the members the app calls, and those the stand-in sign-in
 * screen needs. No network: numbers are checked with a code made on this device.
 */
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

/** A phone number: country calling code ("+84"), national number, and ISO country ("VNM"). */
public class PhoneNumber implements Parcelable {
    private final String mCountryCode;
    private final String mPhoneNumber;
    private final String mCountryCodeIso;

    public PhoneNumber(String countryCode, String phoneNumber, String countryCodeIso) {
        mCountryCode = countryCode == null ? "" : countryCode;
        mPhoneNumber = phoneNumber == null ? "" : phoneNumber;
        mCountryCodeIso = countryCodeIso;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /** The full number, "+" and country code then the national number, e.g. "+84912345678". */
    @Override
    public String toString() {
        String code = mCountryCode.startsWith("+") ? mCountryCode : "+" + mCountryCode;
        return code + mPhoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCountryCode);
        dest.writeString(mPhoneNumber);
        dest.writeString(mCountryCodeIso);
    }

    public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(Parcel in) {
            return new PhoneNumber(in.readString(), in.readString(), in.readString());
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };
}
