// Stand-in for the maker's framework library com.norrolin.vdframework_android (not in this repository
// and not served by any registry): a small working replacement with only the members the code calls.
package com.norrolin.vdframework_android.notification;

/**
 * One cross-promotion entry (another app of the studio): shown in the "more apps" list
 * (ServerConfig.getListMoreApp) and as the framework's own native/house ad. Filled by Gson from the
 * "listMoreApp" array of the stored server config; the JSON names are the field names below.
 */
public class Notification {

    private int notificationId;
    /** Package name of the promoted app. */
    private String appId = "";
    private String title = "";
    private String description = "";
    /** Text of the call-to-action button. */
    private String tryNowText = "";
    /** Link opened when the entry is chosen. */
    private String url = "";
    /** Image shown in the "more apps" menu entry. */
    private String adImage = "";
    /** Large (rectangle) banner image. */
    private String adRectangle = "";
    /** App icon for the "more apps" pager. */
    private String adIconMoreApps = "";
    /** Points granted for installing the app; turned into ad-free hours by the ad helper. */
    private int installedRewardPoints;

    public Notification() {
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getAppId() {
        return appId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTryNowText() {
        return tryNowText;
    }

    public String getURL() {
        return url;
    }

    public String getAdImage() {
        return adImage;
    }

    public String getAdRectangle() {
        return adRectangle;
    }

    public String getAdIconMoreApps() {
        return adIconMoreApps;
    }

    public int getInstalledRewardPoints() {
        return installedRewardPoints;
    }
}
