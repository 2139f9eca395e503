// Stand-in for the maker's framework library com.norrolin.vdframework_android (not in this repository
// and not served by any registry): a small working replacement with only the members the code calls.
package com.norrolin.vdframework_android.privatekey;

/**
 * Built-in ad-unit ids that the ad helpers fall back to when the server config gives an empty id or
 * "0". The callers use them only as ad-unit ids (no licence or purchase check reads them). The
 * maker's ids are not known; these are placeholders that name the slot, and the ad stand-ins serve
 * a plain test ad for any id.
 */
public class PrivateKey {

    public static final String privatekey_kAdmobBannerMediationID = "standin-admob-banner";

    public static final String privatekey_kAdmobImageInterstitialMediationID = "standin-admob-interstitial-image";

    public static final String privatekey_kAdmobVideoInterstitialMediationID = "standin-admob-interstitial-video";

    public static final String privatekey_kAdmobRewardedVideoInterstitialMediationID = "standin-admob-rewarded-video";

    public static final String privatekey_kFacebookBannerMediationID = "standin-facebook-banner";

    public static final String privatekey_kFacebookImageInterstitialMediationID = "standin-facebook-interstitial";

    public static final String privatekey_kMopubBannerPhone = "standin-mopub-banner-phone";
}
