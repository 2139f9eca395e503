/*
 * Holds process-wide state as static fields: screen and layout sizes, fonts, device facts, game
 * settings read from SharedPreferences and the advertising ID, plus string constants, several of
 * which serve as preference keys. initGlobalValue fills nearly all of it from one Activity and
 * must run before other code reads these fields; until then numbers are 0, references null and
 * setupExists returns false. It also starts fetchAdvertisingId, whose background task later writes
 * GAID, which ClickAdsRewardTask reads. PlaySound_Move and CheckMediaPlayer share one MediaPlayer,
 * so at most one move sound plays at a time.
 */
package com.synerex.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.synerex.activity.ChineseChessMainActivity;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class Global {
    public static final String LoginMDC_UserName = "LoginMDC_UserName";
    public static final String LoginMDC_Password = "LoginMDC_Password";
    public static final String LoginMDC_Remember = "LoginMDC_Remember";
    public static final String RegisterMDC_Name = "RegisterMDC_Name";
    public static final String RegisterMDC_Email = "RegisterMDC_Email";

    public static final String IS_TURN_ON_PUSH_NOTI = "IS_TURN_ON_PUSH_NOTI";

    // Account Profile Use
    public static final String NAME_ACCOUNT = "NAME_ACCOUNT";
    public static final String GENDER_ACCOUNT = "GENDER_ACCOUNT";
    public static final String ADDRESS_ACCOUNT = "ADDRESS_ACCOUNT";
    public static final String EMAIL_ACCOUNT = "EMAIL_ACCOUNT";
    public static final String AVATAR_ACCOUNT = "AVATAR_ACCOUNT";
    public static final String IMAGE_BASE_64 = "IMAGE_BASE_64";
    public static final String BASE64 = "data:image/jpeg;base64,";
    public static final String BIRTHDAY_ACCOUNT = "BIRTHDAY_ACCOUNT";
    public static final String REGISTER_FRAGMENT = "REGISTER_FRAGMENT";

    public static final String DOMAIN_AVATAR = "http://cdn.avatars.example";

    public final static int REQUEST_PHONE_STATE = 1;

    /**
     * Device facts set by initGlobalValue: deviceName from Build.MODEL, versionName from the
     * package info, udid from the Utils preferences and apiLevel from SDK_INT.
     */
    public static String deviceName;
    public static String versionName;
    public static String udid;
    public static int apiLevel;
    public static int deviceType;
    public static int freeAdsRate;
    public static int numberOpenApp;
    public static int productType;
    public static boolean isRated;

    public static int keyState;
    public static String publicKey, deviceid, imeiDevice, keyProduct, orientation;

    /**
     * Starts empty and is overwritten only by the task in fetchAdvertisingId; ClickAdsRewardTask
     * returns at once while it is still empty, so that task has to finish before a reward request
     * can go out.
     */
    public static String GAID = "";


    /**
     * Runs the lookup in doInBackground because AdvertisingIdClient.getAdvertisingIdInfo blocks
     * and cannot be called on the main thread. The method returns at once, and GAID changes later,
     * when the task completes.
     */
    static void fetchAdvertisingId(final Activity activity
                        ) {

        GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // If Play services are missing or need an update, no task is started and GAID keeps its
        // current value.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
            new AsyncTask<Object, Void, String>() {

                @Override
                protected void onPreExecute() {

                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);

                }

                @Override
                protected String doInBackground(Object... params) {
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                        // Any of the caught exceptions skips this line and leaves GAID as it was;
                        // the task's result goes unused, because onPostExecute does nothing with
                        // it.
                        GAID = adInfo.getId();
                        Log.i("Get GAID","GAID: "+ GAID);

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }
                    return GAID;
                }
            }.execute();
        }

    }


    public static boolean isShowEventPopup;

    public static Typeface tf_miriad;
    public static Typeface tf_miriad_bold;
    public static Typeface tf_Roboto;
    public static Typeface tf_iCielGoodNewsSans;
    public static Typeface tf_JustLovelyRoman;
    public static Typeface tf_LithosPro;

    public static int screenType;
    /**
     * screenWidth is always the shorter display side and screenHeight the longer one, whatever the
     * orientation; contentW and contentTopMargin are the content width and top offset worked out
     * in initGlobalValue.
     */
    public static int screenWidth, screenHeight, contentW, contentTopMargin;
    /**
     * Pixel size of a 320 by 50 dp slot, scaled by densityDpi / 160; at 480 dpi that is 960 by
     * 150.
     */
    public static int adv_height, adv_width;
    public static String screenDensity;

    public static String packageName;
    public static boolean isTablet;

    public static ChineseChessMainActivity mainAct;

    public static Config config;
    public static ArrayList<Notification> arrNotifications;
    public static boolean isShowAds;

    public static boolean disableAds;

    public final static String ShareName = "ChineseChessConfig";
    public final static String Player1 = "Player1";
    public final static String Player2 = "Player2";

    public final static String Default_HumanName1 = "Player1";
    public final static String Default_HumanName2 = "Player2";
    public final static String Default_PlayerWifi = "New Player";
    public final static String Default_PlayerBluetooth = "New Player";
    public final static String Default_YourName = "New Player";
    public final static String Default_MatchName = "DefaultMatchName";
    public final static String Default_ONLINE_INVITEMESSAGE = "DefaultInviteMessage";
    public final static String Default_ONLINE_MATCHTYPE = "DefaultOnlineMatchType";
    public final static String Default_CoUpName = "DefaultCoUpName";
    public final static String Default_CoUp_INVITEMESSAGE = "DefaultCoUpInviteMessage";
    public final static String Default_CoUp_MATCHTYPE = "DefaultCoUpMatchType";

    public final static String PlayerWifi = "Player_Wifi";
    public final static String PlayerBluetooth = "Player_Bluetooth";

    // ------------Sound, Shake Phone, Legal Move, Trace Setting---------
    public static boolean g_bEnableSound;
    /**
     * Together with g_bEnableSound, these are loaded in initGlobalValue from the four *_Enable
     * keys below. When nothing is stored, sound, legal moves and trace default on and shake
     * defaults off.
     */
    public static boolean g_bEnableLegalMoves;
    public static boolean g_bEnableTrace;
    public static boolean g_bShakePhone;

    public final static String Sound_Enable = "Sound_Enable";
    public final static String LegalMove_Enable = "LegalMove_Enable";
    public final static String Trace_Enable = "Trace_Enable";
    public final static String ShakePhone_Enable = "ShakePhone_Enable";

    // --------Skin and Language------------------------
    public static SharedPreferences.Editor editor;
    /**
     * setup is the private ChineseChessConfig preference file, and editor, declared just above, is
     * one shared Editor on it; both are created in initGlobalValue. Changes made through editor
     * take effect only once a caller commits or applies them.
     */
    public static SharedPreferences setup;
    public final static String SKIN = "Skin";
    public final static String LANGUAGE = "Language";
    public final static String SKIN_CLASSIC = "Paper - Classic";
    public final static String SKIN_WESTERN = "Paper - Western";

    public final static String[] SKIN_LIST = { "Paper - Classic", "Paper - Western" };
    public final static String[] Lang_List = { "English", "한국어", "Français", "Italiano",
            "Русский", "繁體中文", "简体中文", "Deutsch", "日本語", "Español",  "Tiếng Việt"};

    // --------------------HumanVsCom---------------------------------
    public final static String HumanVSCom = "HumanVsCom";
    public final static String vsHumMoveFirst = "vsHumMoveFirst";
    public final static String vsComMoveFirst = "vsComMoveFirst";
    public final static String Difficulty_Level1 = "Difficulty_Level1";
    public final static String Difficulty_Level2 = "Difficulty_Level2";
    public final static String CUSTOM_COMPUTER_LEVEL1 = "Custom_Com_Level1";
    public final static String CUSTOM_COMPUTER_TIME1 = "Custom_Com_Time1";
    public final static String CUSTOM_COMPUTER_NAME1 = "Custom_Com_Name1";
    public final static String CUSTOM_COMPUTER_LEVEL2 = "Custom_Com_Level2";
    public final static String CUSTOM_COMPUTER_TIME2 = "Custom_Com_Time2";
    public final static String CUSTOM_COMPUTER_NAME2 = "Custom_Com_Name2";
    public final static String Difficulty_Level = "Difficulty_Level";
    public final static String CUSTOM_COMPUTER_LEVEL = "Custom_Com_Level";
    public final static String CUSTOM_COMPUTER_TIME = "Custom_Com_Time";
    public final static String CUSTOM_COMPUTER_NAME = "Custom_Com_Name";
    public final static String ComvsComMoveFirst = "ComvsComMoveFirst";
    public final static String FirstTimeLogin = "FirstTimeLogin";
    // -------------Rules-------------------------------------
    public static String Problem = "ProblemSolved";

    /**
     * The single player shared by the sound methods; it is released and nulled before each new
     * sound.
     */
    private static MediaPlayer player;

    public static void CheckMediaPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Always releases the previous sound first, even when sound is off, so a call with sound
     * disabled still cuts off a sound that is playing. MediaPlayer.create returns null when the
     * resource cannot be opened, hence the check before start.
     */
    public static void PlaySound_Move(int soundID, Context context) {
        CheckMediaPlayer();

        if (g_bEnableSound) {
            player = MediaPlayer.create(context, soundID);
            if (player != null)
                player.start();
        }

    }

    /**
     * Must be called from an Activity before other code reads these fields. It sets screen and
     * layout sizes, loads fonts from assets, reads settings and language from setup, collects
     * device facts and values from the Utils preferences, and finally starts the asynchronous
     * advertising ID fetch.
     */
    public static void initGlobalValue(Activity activity) {
        // get screen width and height
        Display dis = activity.getWindowManager().getDefaultDisplay();
        // Taking the min and max makes the values independent of orientation: a 1920 by 1080
        // landscape display gives screenWidth 1080 and screenHeight 1920.
        screenWidth = dis.getWidth() < dis.getHeight() ? dis.getWidth() : dis.getHeight();
        screenHeight = dis.getWidth() < dis.getHeight() ? dis.getHeight() : dis.getWidth();
        DisplayMetrics metrics = new DisplayMetrics();
        dis.getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        adv_width = 320 * densityDpi / 160;
        adv_height = 50 * densityDpi / 160;

        contentW = screenWidth;
        contentTopMargin = 80 * screenWidth / 480;
        // Vertical sizes are scaled by screenWidth / 480. The left side is the height that remains
        // after three fixed bands and the ad; if it is below 587 scaled units, contentW shrinks to
        // fit that height. Example: 1536 by 2048 at 320 dpi gives adv_height 100 and bands of 256,
        // 44 and 134, so the space is 1514 against 1878, contentW becomes 1514 * 480 / 587 = 1238
        // and screenType becomes 0.
        if (screenHeight - 80 * screenWidth / 480 - 14 * screenWidth / 480 - 42 * screenWidth / 480 - adv_height < 587 * screenWidth / 480) {
            contentW = (screenHeight - 80 * screenWidth / 480 - 14 * screenWidth / 480 - 42 * screenWidth / 480 - adv_height) * 480 / 587;
            screenType = 0;
        }
        // A shrink to no less than four fifths of the width becomes type 2, with contentW reset to
        // the full width; in the example, 1238 lies between 1228 and 1536, so screenType becomes
        // 2.
        if (contentW < screenWidth && contentW >= 4 * screenWidth / 5) {
            screenType = 2;
            contentW = screenWidth;
        }
        // A larger shrink selects type 1, which again starts from the full width.
        if (contentW < 4 * screenWidth / 5) {
            contentW = screenWidth;
            screenType = 1;
        }
        // Each type fits contentW to its own layout and then adds half of the spare height to the
        // top band. Type 0 keeps the width found above; types 1 and 2 drop the 42-unit band and
        // use 517 and 547 units in place of 587.
        switch (screenType) {
            case 0:
                contentTopMargin = screenHeight - 80 * screenWidth / 480 - 14 * screenWidth / 480 - 42 * screenWidth / 480 - adv_height - contentW * 587 / 480;
                contentTopMargin = 80 * screenWidth / 480 + contentTopMargin / 2;
                break;
            case 1:
                contentTopMargin = 20 * screenWidth / 480;
                if (screenHeight - 20 * screenWidth / 480 - 14 * screenWidth / 480 - adv_height < 517 * screenWidth / 480) {
                    contentW = (screenHeight - 20 * screenWidth / 480 - 14 * screenWidth / 480 - adv_height) * 480 / 517;
                    contentTopMargin = screenHeight - 20 * screenWidth / 480 - 14 * screenWidth / 480 - adv_height - contentW * 517 / 480;
                    contentTopMargin = 20 * screenWidth / 480 + contentTopMargin / 2;
                }
                break;
            case 2:
                contentTopMargin = 80 * screenWidth / 480;
                // Continuing the example, the space is 2048 - 256 - 44 - 100 = 1648, which is
                // below 1750. So contentW = 1648 * 480 / 547 = 1446, the spare height is 1648 -
                // 1647 = 1, and contentTopMargin stays 256 because 1 / 2 rounds down to 0.
                if (screenHeight - 80 * screenWidth / 480 - 14 * screenWidth / 480 - adv_height < 547 * screenWidth / 480) {
                    contentW = (screenHeight - 80 * screenWidth / 480 - 14 * screenWidth / 480 - adv_height) * 480 / 547;
                    contentTopMargin = screenHeight - 80 * screenWidth / 480 - 14 * screenWidth / 480 - adv_height - contentW * 547 / 480;
                    contentTopMargin = 80 * screenWidth / 480 + contentTopMargin / 2;
                }
                break;
        }

        // Get Package Name
        packageName = activity.getPackageName();

        tf_LithosPro = Typeface.createFromAsset(activity.getAssets(), "fonts/LithosPro-Bold.otf");
        tf_miriad = Typeface.createFromAsset(activity.getAssets(), "fonts/miriad_pro.otf");
        tf_miriad_bold = Typeface.createFromAsset(activity.getAssets(), "fonts/miriad_pro_bold.otf");
        tf_Roboto = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_regular.ttf");
        tf_iCielGoodNewsSans = Typeface.createFromAsset(activity.getAssets(), "fonts/iCielGoodNewsSans.ttf");
        tf_JustLovelyRoman = Typeface.createFromAsset(activity.getAssets(), "fonts/JustLovelyRoman.ttf");

        // get Setting
        setup = activity.getSharedPreferences(ShareName, Context.MODE_PRIVATE);

        editor = setup.edit();
        g_bEnableSound = setup.getBoolean(Sound_Enable, true);
        g_bEnableLegalMoves = setup.getBoolean(LegalMove_Enable, true);
        g_bEnableTrace = setup.getBoolean(Trace_Enable, true);
        g_bShakePhone = setup.getBoolean(ShakePhone_Enable, false);

        // A stored language index takes precedence. Without one, the default is 10 for a vi_VN
        // locale and 0 otherwise, the positions of the last and first entries of Lang_List.
        LanguageController.initLanguageMap(activity, setup.getInt(LANGUAGE, Locale.getDefault().toString().equals("vi_VN") ? 10 : 0));

        PackageInfo pInfo = null;
        try {
            pInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Get information about device
        versionName = pInfo != null ? pInfo.versionName : "3.0.0";
        deviceName = Build.MODEL;
        apiLevel = Build.VERSION.SDK_INT;
        isTablet = Utils.isTablet(activity);

        isShowAds = false;
        isShowEventPopup = true;

        // A second preference store from Utils, separate from setup, holds the udid, the ad rate,
        // the open count and the rating flag; a first run reads an empty udid, zeros and false.
        SharedPreferences prefs = Utils.getSharedPreferences(activity);
        udid = prefs.getString("udid", "");
        freeAdsRate = prefs.getInt("FreeAdsRate", 0);
        numberOpenApp = prefs.getInt("number_open_app", 0);
        // 8: tablet, 4: phone
        deviceType = Utils.isTablet(activity) ? 8 : 4;
        productType = 1;
        isRated = prefs.getBoolean("rate_us", false);

        // Only starts the lookup, so GAID may still be empty when this method returns.
        fetchAdvertisingId(activity);


        // Read from setup rather than the Utils preferences, and false unless the key was saved.
        disableAds = setup.getBoolean("GLOBAL_DISABLE_ADS", false);
    }

    /**
     * False before initGlobalValue has created setup; after that, true only when the key has a
     * stored value in the ChineseChessConfig preferences.
     */
    public static boolean setupExists(String key) {
        if (setup != null)
            return setup.contains(key);
        else
            return false;
    }
}
