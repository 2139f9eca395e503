/*
 * Maps each ad failure constant to a fixed integer code, set once through the constructor and read
 * back with getValue.
 */
package com.garvevo.adtechmobile;

public enum ADTAdError {
    NETWORK_ERROR_CODE(1000),

    NO_FILL_ERROR_CODE(1001),

    LOAD_TOO_FREQUENTLY_ERROR_CODE(1002),

    SERVER_ERROR_CODE(2000),

    INTERNAL_ERROR_CODE(2001),

    CACHE_ERROR_CODE(2002),

    INTERNAL_ERROR_2003(2003),

    INTERNAL_ERROR_2004(2004),

    INTERNAL_ERROR_2006(2006),

    REMOTE_ADS_SERVICE_ERROR(2008),
    INTERSTITIAL_AD_TIMEOUT(2009),

    BROKEN_MEDIA_ERROR_CODE(2100),

    MEDIATION_ERROR_CODE(3001),

    MEDIAVIEW_MISSING_ERROR_CODE(6001),

    ICONVIEW_MISSING_ERROR_CODE(6002),

    AD_ASSETS_UNSUPPORTED_TYPE_ERROR_CODE(6003),

    SHOW_CALLED_BEFORE_LOAD_ERROR_CODE(7001),

    LOAD_CALLED_WHILE_SHOWING_AD(7002),

    CLEAR_TEXT_SUPPORT_NOT_ALLOWED(7003),
    INCORRECT_STATE_ERROR(7004),
    MISSING_DEPENDENCIES_ERROR(7005),
    API_NOT_SUPPORTED(7006),
    NATIVE_AD_IS_NOT_LOADED(7007),

    AD_PRESENTATION_ERROR_CODE(9001);

    /**
     * Final, so a constant's code cannot change after the enum is initialized.
     */
    private final int errorCode;

    ADTAdError(int value) {
        this.errorCode = value;
    }

    /**
     * Returns the assigned code rather than the ordinal, so NO_FILL_ERROR_CODE yields 1001 while
     * its ordinal is 1.
     */
    public final int getValue() {
        return this.errorCode;
    }
}
