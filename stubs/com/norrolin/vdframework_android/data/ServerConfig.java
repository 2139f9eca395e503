// Stand-in for the maker's framework library com.norrolin.vdframework_android (not in this repository
// and not served by any registry): a small working replacement with only the members the code calls.
package com.norrolin.vdframework_android.data;

import com.norrolin.vdframework_android.notification.Notification;

import java.util.ArrayList;

/**
 * The ad configuration the maker's server hands out: ad-unit ids, the "#"-separated mediation
 * lists, timings and the cross-promotion list. The apps restore it with Gson from the preference
 * key "server_config" (Utils.getSharedPreferences) and install it with setServerConfig; the JSON
 * names are the field names below, and a name missing from the JSON keeps the default given here.
 * NotificationsHelper.configure fetches it from the config service (the game server's stand-in),
 * stores and installs it; until one was fetched or stored, the defaults apply.
 *
 * Defaults: every ad id is "0", which the ad helpers read as "use the built-in id" (PrivateKey);
 * AdColony has no built-in id and gets placeholders. All four mediation lists name "admob", so the
 * ads run through one network. No ad-free window after configuring, at least 60 s between two
 * interstitials, 30 s on the main screen before the exit interstitial, no video share, no house
 * native ads, no network rotation, and an empty cross-promotion list.
 */
public class ServerConfig {

    private static volatile ServerConfig instance = new ServerConfig();

    private String adid_admob_banner = "0";
    private String adid_admob_interstitial_image = "0";
    private String adid_admob_interstitial_video = "0";
    private String adid_admob_rewardvideo = "0";
    private String adid_admob_native = "0";
    private String adid_facebook_banner = "0";
    private String adid_facebook_full = "0";
    private String adid_facebook_native = "0";
    private String adid_mopub_phone_banner = "0";
    private String adid_mopub_phone_full = "0";
    private String adid_mopub_video = "0";
    private String adid_mopub_native = "0";
    private String adid_adcolony_appid = "standin-adcolony-app";
    private String adid_adcolony_zoneid = "standin-adcolony-zone";

    private String NORROLINMediationConfig_AdBanner = "admob";
    private String NORROLINMediationConfig_Interstitial = "admob";
    private String NORROLINMediationConfig_VideoInterstitial = "admob";
    private String NORROLINMediationConfig_NativeAd_android201907 = "admob";

    /** Seconds without interstitials after the ads are configured. */
    private int fullScreenAdFreeWhenOpenAppTimeInterval = 0;
    /** Seconds without interstitials after one was shown. */
    private int fullScreenAdFreeBetweenAdShowMinTimeInterval = 60;
    /** Seconds the user stays on the main screen before leaving it may show an interstitial. */
    private int minAdFreeTimeStayOnView = 30;
    /** 1: after a shown ad the next request starts at the next network of the list. */
    private int recirculateAdNetworkEnable = 0;
    /** Share (0..100) of interstitials that prefer a video ad. */
    private int percentVideoInterstitalAd = 0;
    /** Share (0..100) of native slots that show a cross-promotion entry. */
    private int percentNorrolinNativeads = 0;
    /** Reward points one ad-free hour costs (divisor, never 0). */
    private int costOneDayFreeAd = 100;
    /** Counter kept in the config object; the ad helper counts it down between native ads. */
    private int frequencyShowNativeAd = 0;

    private ArrayList<Notification> listMoreApp = new ArrayList<>();

    public ServerConfig() {
    }

    /**
     * Never null: the defaults until a config is installed.
     */
    public static ServerConfig getInstance() {
        return instance;
    }

    /**
     * Installs a config (as parsed from the stored JSON). null keeps the one in place.
     */
    public static void setServerConfig(ServerConfig serverConfig) {
        if (serverConfig != null) {
            instance = serverConfig;
        }
    }

    private static String id(String value) {
        return value == null ? "" : value;
    }

    public String getAdid_admob_banner() {
        return id(adid_admob_banner);
    }

    public String getAdid_admob_interstitial_image() {
        return id(adid_admob_interstitial_image);
    }

    public String getAdid_admob_interstitial_video() {
        return id(adid_admob_interstitial_video);
    }

    public String getAdid_admob_rewardvideo() {
        return id(adid_admob_rewardvideo);
    }

    public String getAdid_admob_native() {
        return id(adid_admob_native);
    }

    public String getAdid_facebook_banner() {
        return id(adid_facebook_banner);
    }

    public String getAdid_facebook_full() {
        return id(adid_facebook_full);
    }

    public String getAdid_facebook_native() {
        return id(adid_facebook_native);
    }

    public String getAdid_mopub_phone_banner() {
        return id(adid_mopub_phone_banner);
    }

    public String getAdid_mopub_phone_full() {
        return id(adid_mopub_phone_full);
    }

    public String getAdid_mopub_video() {
        return id(adid_mopub_video);
    }

    public String getAdid_mopub_native() {
        return id(adid_mopub_native);
    }

    public String getAdid_adcolony_appid() {
        return id(adid_adcolony_appid);
    }

    public String getAdid_adcolony_zoneid() {
        return id(adid_adcolony_zoneid);
    }

    public String getNORROLINMediationConfig_AdBanner() {
        return NORROLINMediationConfig_AdBanner;
    }

    public String getNORROLINMediationConfig_Interstitial() {
        return NORROLINMediationConfig_Interstitial;
    }

    public String getNORROLINMediationConfig_VideoInterstitial() {
        return NORROLINMediationConfig_VideoInterstitial;
    }

    public String getNORROLINMediationConfig_NativeAd_android201907() {
        return NORROLINMediationConfig_NativeAd_android201907;
    }

    public int getFullScreenAdFreeWhenOpenAppTimeInterval() {
        return fullScreenAdFreeWhenOpenAppTimeInterval;
    }

    public int getFullScreenAdFreeBetweenAdShowMinTimeInterval() {
        return fullScreenAdFreeBetweenAdShowMinTimeInterval;
    }

    public int getMinAdFreeTimeStayOnView() {
        return minAdFreeTimeStayOnView;
    }

    public int getRecirculateAdNetworkEnable() {
        return recirculateAdNetworkEnable;
    }

    public int getPercentVideoInterstitalAd() {
        return percentVideoInterstitalAd;
    }

    public int getPercentNorrolinNativeads() {
        return percentNorrolinNativeads;
    }

    /**
     * A stored 0 or less would be a division by zero for the caller; 1 is used instead.
     */
    public int getCostOneDayFreeAd() {
        return costOneDayFreeAd > 0 ? costOneDayFreeAd : 1;
    }

    public int getFrequencyShowNativeAd() {
        return frequencyShowNativeAd;
    }

    public void setFrequencyShowNativeAd(int frequencyShowNativeAd) {
        this.frequencyShowNativeAd = frequencyShowNativeAd;
    }

    /**
     * Never null (an explicit JSON null gives an empty list).
     */
    public ArrayList<Notification> getListMoreApp() {
        if (listMoreApp == null) {
            listMoreApp = new ArrayList<>();
        }
        return listMoreApp;
    }
}
