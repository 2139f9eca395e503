/*
 * Stand-in for com.facebook.accountkit.Account (Facebook Account Kit, whose service has been shut down, so
 * it cannot be used). Not the real class: only the members the app calls, and those the stand-in sign-in
 * screen needs. No network: numbers are checked with a code made on this device.
 */
package com.facebook.accountkit;

/** The Account Kit account signed in on this device: its id and the phone number it was verified with. */
public class Account {
    private final String mId;
    private final PhoneNumber mPhoneNumber;

    Account(String id, PhoneNumber phoneNumber) {
        mId = id;
        mPhoneNumber = phoneNumber;
    }

    public String getId() {
        return mId;
    }

    public PhoneNumber getPhoneNumber() {
        return mPhoneNumber;
    }
}
