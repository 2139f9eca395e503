/*
 * Stand-in for com.ybs.countrypicker.CountryPickerListener of a third-party country-picker library (not
 * in this repository and not served by Maven Central). Not the real interface: only what the app uses.
 */
package com.ybs.countrypicker;

/** Told which country the user picked. */
public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
