// Stand-in for the maker's framework library com.norrolin.vdframework_android (not in this repository
// and not served by any registry): a small working replacement with only the members the code calls.
package com.norrolin.vdframework_android.delegate;

import com.norrolin.vdframework_android.notification.Notification;

import org.json.JSONObject;

/**
 * Callbacks of NotificationsHelper to the activity passed to NotificationsHelper.configure. They
 * are delivered on the main thread.
 */
public interface INotificationsHelper {

    /**
     * The ad configuration (ServerConfig) is in place. isReload is the flag given to configure;
     * the apps reconfigure their ads when it is true.
     */
    void onGetConfigSuccess(boolean isReload);

    /**
     * A cross-promotion entry should be offered as a full-screen ad.
     */
    void showInterstitialAds(Notification notification, int interstitialType);

    /**
     * The user chose "try now" on an entry that carries a bonus.
     */
    void userJustClickTryNowWithBonusData(JSONObject data);
}
