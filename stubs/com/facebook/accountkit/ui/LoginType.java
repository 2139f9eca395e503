/*
 * Stand-in for com.facebook.accountkit.ui.LoginType (Facebook Account Kit, whose service has been
 * shut down, so it cannot be used). Not the real enum: only the value the app uses.
 */
package com.facebook.accountkit.ui;

/** How the user signs in: with a phone number. */
public enum LoginType {
    PHONE
}
