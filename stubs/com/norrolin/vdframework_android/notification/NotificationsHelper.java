// Stand-in for the maker's framework library com.norrolin.vdframework_android (not in this repository
// and not served by any registry): a small working replacement with only the members the code calls.
package com.norrolin.vdframework_android.notification;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.ServerLink;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norrolin.vdframework_android.data.ServerConfig;
import com.norrolin.vdframework_android.delegate.INotificationsHelper;
import com.norrolin.vdframework_android.utils.AppDataManager;
import com.norrolin.vdframework_android.utils.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The framework's cross-promotion ("house ad") side and the earned ad-free time.
 *
 * configure takes the activity as delegate and fetches the app's ad configuration from the config
 * service (the game server's stand-in serves it at CONFIG_URL + package name), stores it under
 * "server_config", installs it with ServerConfig.setServerConfig and posts
 * onGetConfigSuccess(reloadAds) to the main thread. When the fetch fails, the config ServerConfig
 * holds stays (the caller restored the stored one, else the defaults). configure fetches on the
 * calling thread, so it is called on a worker thread. onStart offers the next cross-promotion entry
 * of the config to the delegate once per configure, outside ad-free time.
 */
public class NotificationsHelper {

    /** interstitialType passed to showInterstitialAds for the offer made when the app opens. */
    public static final int INTERSTITIAL_TYPE_OPEN_APP = 0;

    /** The config service, followed by the app's package name. */
    private static final String CONFIG_URL = "http://adconfig.standin.example/adconfig/";
    private static final String KEY_SERVER_CONFIG = "server_config";
    private static final String KEY_AD_FREE_EXPIRED_TIME = "vdframework_ad_free_expired_time";
    private static final long ONE_HOUR_MS = 60L * 60L * 1000L;

    private static NotificationsHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private INotificationsHelper delegate;
    private Context context;
    private String packageName;
    private long adFreeExpiredTime = -1;
    private boolean offeredSinceConfigure;

    public static synchronized NotificationsHelper getInstance() {
        if (instance == null) {
            instance = new NotificationsHelper();
        }
        return instance;
    }

    /**
     * reloadAds is handed back in onGetConfigSuccess; packageName is the app whose config is fetched.
     */
    public void configure(Activity activity, final boolean reloadAds, String packageName) {
        if (activity == null) {
            return;
        }
        final INotificationsHelper configuredDelegate;
        synchronized (this) {
            this.activityRef = new WeakReference<>(activity);
            this.delegate = activity instanceof INotificationsHelper ? (INotificationsHelper) activity : null;
            this.context = activity.getApplicationContext() != null ? activity.getApplicationContext() : activity;
            this.packageName = packageName;
            this.offeredSinceConfigure = false;
            adFreeExpiredTime = Utils.getSharedPreferences(context).getLong(KEY_AD_FREE_EXPIRED_TIME, -1);
            configuredDelegate = delegate;
        }
        fetchServerConfig(activity, packageName);
        if (configuredDelegate == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCurrent(configuredDelegate)) {
                    configuredDelegate.onGetConfigSuccess(reloadAds);
                }
            }
        });
    }

    /**
     * Fetches the config of packageName, stores and installs it; on a failure nothing changes.
     */
    private static void fetchServerConfig(Context context, String packageName) {
        try {
            String json = ServerLink.request("GET", CONFIG_URL + URLEncoder.encode(String.valueOf(packageName), "UTF-8"), null);
            ServerConfig serverConfig = new Gson().fromJson(json, ServerConfig.class);
            if (serverConfig != null) {
                Utils.getSharedPreferences(context).edit().putString(KEY_SERVER_CONFIG, json).apply();
                ServerConfig.setServerConfig(serverConfig);
            }
        } catch (IOException | JsonParseException e) {
            // the service cannot be reached or answers no config: the one in place stays
        }
    }

    /**
     * Called when the app opens: offers the next cross-promotion entry to the delegate, at most once
     * per configure and never in ad-free time.
     */
    public synchronized void onStart() {
        if (delegate == null || offeredSinceConfigure || isInAdFreeTime()) {
            return;
        }
        final Notification notification = getNORROLINNativeAd();
        if (notification == null) {
            return;
        }
        offeredSinceConfigure = true;
        final INotificationsHelper offeredDelegate = delegate;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCurrent(offeredDelegate)) {
                    offeredDelegate.showInterstitialAds(notification, INTERSTITIAL_TYPE_OPEN_APP);
                }
            }
        });
    }

    /**
     * Back in the foreground: reloads the stored ad-free time.
     */
    public synchronized void onResume() {
        if (context != null) {
            adFreeExpiredTime = Utils.getSharedPreferences(context).getLong(KEY_AD_FREE_EXPIRED_TIME, -1);
        }
    }

    /**
     * Drops the delegate; pending callbacks to it are not delivered. configure starts again.
     */
    public synchronized void onDestroy() {
        delegate = null;
        activityRef = new WeakReference<>(null);
        offeredSinceConfigure = false;
    }

    public synchronized boolean isInAdFreeTime() {
        return adFreeExpiredTime > System.currentTimeMillis();
    }

    /**
     * Extends the ad-free time by hours, counted from now or from the end of the current ad-free
     * time, whichever is later.
     */
    public synchronized void addAdFreeHours(int hours) {
        if (hours <= 0) {
            return;
        }
        long from = Math.max(System.currentTimeMillis(), adFreeExpiredTime);
        adFreeExpiredTime = from + hours * ONE_HOUR_MS;
        if (context != null) {
            Utils.getSharedPreferences(context).edit().putLong(KEY_AD_FREE_EXPIRED_TIME, adFreeExpiredTime).apply();
        }
    }

    /**
     * The cross-promotion entry to show as the framework's own native ad: the entry of
     * ServerConfig.getListMoreApp at AppDataManager's rotating index (the ad helper advances it after
     * each show), skipping this app itself. null when there is none.
     */
    public Notification getNORROLINNativeAd() {
        ArrayList<Notification> list = ServerConfig.getInstance().getListMoreApp();
        int size = list.size();
        if (size == 0) {
            return null;
        }
        int start = AppDataManager.getInstance().getCurrentIndexNotification();
        for (int i = 0; i < size; i++) {
            Notification notification = list.get(Math.floorMod(start + i, size));
            if (notification != null && (packageName == null || !packageName.equals(notification.getAppId()))) {
                return notification;
            }
        }
        return null;
    }

    private synchronized boolean isCurrent(INotificationsHelper target) {
        if (target != delegate) {
            return false;
        }
        Activity activity = activityRef.get();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
