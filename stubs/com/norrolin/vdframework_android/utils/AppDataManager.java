// Stand-in for the maker's framework library com.norrolin.vdframework_android (not in this repository
// and not served by any registry): a small working replacement with only the members the code calls.
package com.norrolin.vdframework_android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

/**
 * App state the ad code reads: premium/Pro flags, the end of the current between-interstitials
 * pause, the rotating index of the cross-promotion entry, the screen width and optional fonts.
 * The persisted values live in Utils.getSharedPreferences. init may run on a worker thread.
 */
public class AppDataManager {

    public static final int PRODUCT_TYPE_FREE = 1;
    public static final int PRODUCT_TYPE_PRO = 2;

    /** The stored premium flag (in Utils.getSharedPreferences), read by init. */
    public static final String KEY_IS_PREMIUM_USER = "vdframework_is_premium_user";
    private static final String KEY_INTERSTITIAL_AD_FREE_EXPIRED_DATE = "vdframework_interstitial_ad_free_expired_date";
    private static final String KEY_CURRENT_INDEX_NOTIFICATION = "vdframework_current_index_notification";

    private static AppDataManager instance;

    /** Premium user (ads removed), as stored under KEY_IS_PREMIUM_USER. */
    public boolean isPremiumUser;
    /** PRODUCT_TYPE_PRO (2) for the paid "Pro" edition of an app, else PRODUCT_TYPE_FREE. */
    public int productType = PRODUCT_TYPE_FREE;
    /** Epoch ms until which no interstitial is shown; -1 when there is no pause. */
    public long interstitialAdFreeExpiredDate = -1;
    /** Screen width in pixels, 0 before init. */
    public int screenWidth;
    /** Fonts for ad titles and buttons; null means the view's own font. */
    public Typeface tfMedium;
    public Typeface tfHeader;

    private int currentIndexNotification;
    private Context context;

    public static synchronized AppDataManager getInstance() {
        if (instance == null) {
            instance = new AppDataManager();
        }
        return instance;
    }

    /**
     * Loads the stored state and the screen width. isProVersion marks the paid edition of an app
     * (productType 2); both apps pass false.
     */
    public synchronized void init(Context context, boolean isProVersion) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        productType = isProVersion ? PRODUCT_TYPE_PRO : PRODUCT_TYPE_FREE;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        SharedPreferences preferences = Utils.getSharedPreferences(this.context);
        isPremiumUser = preferences.getBoolean(KEY_IS_PREMIUM_USER, false);
        interstitialAdFreeExpiredDate = preferences.getLong(KEY_INTERSTITIAL_AD_FREE_EXPIRED_DATE, -1);
        currentIndexNotification = preferences.getInt(KEY_CURRENT_INDEX_NOTIFICATION, 0);
    }

    public boolean getIsPremiumUser() {
        return isPremiumUser;
    }

    /**
     * Starts a pause of durationMs from now (the caller passes the configured seconds * 1000);
     * a negative value ends the pause.
     */
    public synchronized void saveInterstitialAdFreeExpiredDate(long durationMs) {
        interstitialAdFreeExpiredDate = durationMs < 0 ? -1 : System.currentTimeMillis() + durationMs;
        if (context != null) {
            Utils.getSharedPreferences(context).edit().putLong(KEY_INTERSTITIAL_AD_FREE_EXPIRED_DATE, interstitialAdFreeExpiredDate).apply();
        }
    }

    public int getCurrentIndexNotification() {
        return currentIndexNotification;
    }

    public synchronized void saveCurrentIndexNotification(int index) {
        currentIndexNotification = index;
        if (context != null) {
            Utils.getSharedPreferences(context).edit().putInt(KEY_CURRENT_INDEX_NOTIFICATION, index).apply();
        }
    }
}
