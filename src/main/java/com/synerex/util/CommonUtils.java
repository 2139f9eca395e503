package com.synerex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.norrolin.vdframework_android.utils.AppDataManager;
import com.synerex.constant.TabType;
import com.synerex.layout.game_tour.matchlist.MatchData;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared helpers of the app: screen-layout constants, store SKUs and coin packages, saved-game
 * file names, avatars and small dialogs.
 */
public class CommonUtils {

    /**
     * Sizes on the 480-pixel-wide design grid. Callers scale them by screenWidth / 480 (or
     * contentW / 480 for the board).
     */
    public static class Const {
        public static final int TOOLBAR_HEIGHT = 80;
        public static final int TOOLBAR_BACK_WIDTH = 64;
        public static final int TOOLBAR_BACK_HEIGHT = 64;
        // Used as a divisor: leftMargin = width / 20 - width / 40, i.e. 12 px at width 480.
        public static final int TOOLBAR_BACK_MARGIN_LEFT = 20;
        public static final int TOOLBAR_TEXT_SIZE = 30;
        public static final int TAB_HEIGHT = 60;
        // Board panel, as in Global's 480x587 content area.
        public static final int BOARD_HEIGHT = 587;
    }

    public static Activity mActivity;
    public static Context mContext;

    public static int currentTab = TabType.HOME.getCode();
    public static boolean initAdsDone;
    public static boolean finishGetConfig;

    // Coins credited by the four store packages (shown as "+N" in the store).
    public static final int SKU_COIN_1 = 1000;
    public static final int SKU_COIN_2 = 2500;
    public static final int SKU_COIN_3 = 4000;
    public static final int SKU_COIN_4 = 10000;

    // Server package ids sent with user/addcoin after a purchase of the 0.99/1.99/2.99/5.99 pack.
    public static final int PACKAGE_099 = 1;
    public static final int PACKAGE_199 = 2;
    public static final int PACKAGE_299 = 3;
    public static final int PACKAGE_599 = 4;

    // Coins for one watched rewarded video.
    public static final int FREE_COIN = 100;

    // Key suffixes after the user id, read and written through SharedPrefsUtils.
    public static final String NAME_PLAYER = "_name_player";
    public static final String NAME_PLAYER_FIRST = "_name_player_first";
    public static final String NAME_PLAYER_SECOND = "_name_player_second";

    // File name, under ChessCommon.dataPath, of the board of the last watched famous game.
    public static final String WATCH_CHESS_BOARD_LAST = "LastWatchGame.dat";

    // Play store product ids, in the order of the four coin packs, then the remove-ads item.
    private static final String SKU_COIN_099 = "com.somestudio.ccmonline.coin_099";
    private static final String SKU_COIN_199 = "com.somestudio.ccmonline.coin_199";
    private static final String SKU_COIN_299 = "com.somestudio.ccmonline.coin_299";
    private static final String SKU_COIN_599 = "com.somestudio.ccmonline.coin_599";
    private static final String SKU_REMOVE_ADS = "com.somestudio.ccmonline.removeads";

    // The same preferences file as SharedPrefsUtils, values stored the same way (objects as JSON).
    private static final String PREFS_APP = "share_prefs_app";
    private static final String KEY_WATCH_GAME_LAST = "WATCH_GAME_LAST";

    // SessionLogin's preferences file and keys, read to name the saved games per account.
    private static final String PREFS_SESSION = "ChineseChessPref";
    private static final String KEY_USER_LOGIN = "is_user_login";
    private static final String KEY_USER_ID = "user_id";

    // Relative avatar paths ("/...") are served from this host.
    private static final String AVATAR_HOST = "http://cdn.avatar.example";

    private static List<?> skuList;
    private static MatchData matchWatchGameLast;
    private static Typeface toolbarTypeface;

    public static ArrayList<String> getCoinsSkuList() {
        return new ArrayList<>(Arrays.asList(SKU_COIN_099, SKU_COIN_199, SKU_COIN_299, SKU_COIN_599));
    }

    /**
     * Index 0-3 are the coin packs (PACKAGE_099..PACKAGE_599), index 4 removes the ads.
     */
    public static ArrayList<String> getAllSkuList() {
        ArrayList<String> list = getCoinsSkuList();
        list.add(SKU_REMOVE_ADS);
        return list;
    }

    /**
     * Keeps the SKU details from the store for this run, in the order of getCoinsSkuList.
     */
    public static void saveSkuList(List<?> list) {
        skuList = list;
    }

    /**
     * Null until the store has answered in this run.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getSkuList() {
        return (List<T>) skuList;
    }

    public static void saveIsPremium(Context context, boolean isPremium) {
        com.norrolin.vdframework_android.utils.Utils.getSharedPreferences(context).edit().putBoolean(AppDataManager.KEY_IS_PREMIUM_USER, isPremium).apply();
        AppDataManager.getInstance().isPremiumUser = isPremium;
    }

    public static void saveMatchWatchGameLast(MatchData matchData) {
        matchWatchGameLast = matchData;
        if (mContext != null) {
            mContext.getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE).edit()
                    .putString(KEY_WATCH_GAME_LAST, new Gson().toJson(matchData)).apply();
        }
    }

    /**
     * Null when no game has been watched yet.
     */
    public static MatchData getMatchWatchGameLast() {
        if (matchWatchGameLast == null && mContext != null) {
            String json = mContext.getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE)
                    .getString(KEY_WATCH_GAME_LAST, "");
            if (!TextUtils.isEmpty(json)) {
                matchWatchGameLast = new Gson().fromJson(json, MatchData.class);
            }
        }
        return matchWatchGameLast;
    }

    /**
     * Last unfinished game against the computer, one file per account ("0" when logged out).
     */
    public static String getNameLastGameHumanVsApp(Context context) {
        return "LastGameHumanVsApp_" + getUserId(context) + ".dat";
    }

    public static String getNameLastGameHumanVsHuman(Context context) {
        return "LastGameHumanVsHuman_" + getUserId(context) + ".dat";
    }

    /**
     * Last online game.
     */
    public static String getNameLastGame(Context context) {
        return "LastGameOnline_" + getUserId(context) + ".dat";
    }

    private static String getUserId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_SESSION, Context.MODE_PRIVATE);
        if (!pref.getBoolean(KEY_USER_LOGIN, false)) {
            return "0";
        }
        String id = pref.getString(KEY_USER_ID, "0");
        return TextUtils.isEmpty(id) ? "0" : id;
    }

    /**
     * Avatar of a human red player: the two-player table avatar, or the user's own avatar when
     * the user plays red against the computer (the computer side is shown by level).
     */
    public static int getAvatarRed(Context context, int gameType, boolean youRed) {
        if (gameType == 2) {
            return R.drawable.ic_avt1_table;
        }
        return youRed ? R.drawable.ic_avatar_menu : R.drawable.computer;
    }

    public static int getAvatarBlack(Context context, int gameType, boolean youRed) {
        if (gameType == 2) {
            return R.drawable.ic_avt2_table;
        }
        return youRed ? R.drawable.computer : R.drawable.ic_avatar_menu;
    }

    /**
     * Icon of a computer level 1..7; higher levels use the top icon.
     */
    public static int getAvatarLevel(Context context, int level) {
        switch (level) {
            case 2:
                return R.drawable.ic_de;
            case 3:
                return R.drawable.ic_binh_thuong;
            case 4:
                return R.drawable.ic_kho;
            case 5:
                return R.drawable.ic_kien_tuong;
            case 6:
                return R.drawable.ic_dai_kien_tuong;
            default:
                return level >= 7 ? R.drawable.ic_vua_co : R.drawable.ic_moi_choi;
        }
    }

    /**
     * Drawable id from its resource entry name, 0 when there is none.
     */
    public static int getImageLocal(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "drawable", R.class.getPackage().getName());
        }
        return id;
    }

    /**
     * What Glide loads for a notification image: the URL, or the app icon when there is none.
     */
    public static Object getImageNotification(String url) {
        if (TextUtils.isEmpty(url)) {
            return R.drawable.ic_launcher;
        }
        url = url.trim();
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        if (!url.contains("://") && !url.startsWith("data:")) {
            return "http://" + url;
        }
        return url;
    }

    /**
     * "1-0" red wins, "0-1" black wins, "0.5-0.5" draw; anything else is shown as it is.
     */
    public static String getTextResult(String result) {
        if (result == null) {
            return "";
        }
        String key = null;
        String r = result.replace(" ", "");
        if (r.equals("1-0")) {
            key = "_T_MAINBOARD_ALERT_GAMEOVER_REDWIN";
        } else if (r.equals("0-1")) {
            key = "_T_MAINBOARD_ALERT_GAMEOVER_BLACKWIN";
        } else if (r.equals("0.5-0.5") || r.equals("1/2-1/2")) {
            key = "_T_MATCHDRAW";
        }
        String text = key == null ? "" : LanguageController.getValue(key);
        return TextUtils.isEmpty(text) ? result : text;
    }

    /**
     * Title of a toolbar: white, shadowed, centred, sized on the 480 grid of the given width.
     */
    public static TextView getTextViewToolbar(Context context, int width) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setShadowLayer(1, 0, 1, Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Const.TOOLBAR_TEXT_SIZE * width / 480);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();
        tv.setEllipsize(TruncateAt.END);
        Typeface tf = getToolbarTypeface(context);
        if (tf != null) {
            tv.setTypeface(tf);
        }
        return tv;
    }

    // The font Global.tf_JustLovelyRoman is loaded from; null if the asset is missing.
    private static Typeface getToolbarTypeface(Context context) {
        if (toolbarTypeface == null) {
            try {
                toolbarTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/JustLovelyRoman.ttf");
            } catch (RuntimeException e) {
                return null;
            }
        }
        return toolbarTypeface;
    }

    public static void imgSetBackgroundDrawable(Context context, ImageView imageView, int drawableId) {
        imageView.setBackground(ContextCompat.getDrawable(context, drawableId));
    }

    /**
     * Opens the login chooser.
     */
    public static void goToLoginActivity(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.synerex.activity.LoginActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Message box with an OK button. Does nothing for a finishing activity.
     */
    public static void showDialogMsg(Context context, String message) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        new AlertDialog.Builder(context)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), null)
                .show();
    }

    /**
     * Avatar of the logged-in account.
     */
    public static void showAccountAvatar(Context context, String url, ImageView imageView) {
        loadAvatar(context, url, imageView);
    }

    /**
     * Avatar of another player.
     */
    public static void showUserAvatar(Context context, String url, ImageView imageView) {
        loadAvatar(context, url, imageView);
    }

    // Empty: default icon; "/path": on the avatar host; otherwise a full URL or data URI.
    private static void loadAvatar(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.ic_avatar_menu);
            return;
        }
        if (url.startsWith("/")) {
            url = AVATAR_HOST + url;
        }
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(R.drawable.ic_avatar_menu)
                .error(R.drawable.ic_avatar_menu);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Phone number as the login API takes it: digits only, Vietnamese numbers in local form.
     */
    public static String modifyPhoneLogin(String phone) {
        if (phone == null) {
            return "";
        }
        String p = phone.replaceAll("[^0-9+]", "");
        return modifyPhoneVN(p);
    }

    /**
     * "+84912345678" or "84912345678" become "0912345678"; other numbers are kept.
     */
    public static String modifyPhoneVN(String phone) {
        if (phone == null) {
            return "";
        }
        String p = phone.trim();
        if (p.startsWith("+84")) {
            return "0" + p.substring(3);
        }
        if (p.startsWith("84") && p.length() >= 11) {
            return "0" + p.substring(2);
        }
        return p;
    }

    /**
     * 0 for an empty or non-numeric text.
     */
    public static long stringToLong(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
