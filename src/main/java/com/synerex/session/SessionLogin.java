/*
 * Keeps the signed-in user's session in a private shared-preferences file, and sends the app to
 * the login screen when there is no session. createSession stores the user as JSON together with
 * its tokens and sets the login flag. updateSession and updateUser later rewrite parts of that
 * data, while getUserInfo and the getters read it back fresh on every call. All writes go through
 * one editor made in the constructor and are committed at once, so the values can be read as soon
 * as the method returns. logoutUser clears the file and then writes the flag as false, so
 * isLoggedIn stays false until the next createSession or updateSession.
 */
package com.synerex.session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.synerex.activity.LoginActivity;
import com.synerex.activity.MainActivity;
import com.synerex.core.ChessCore;
import com.synerex.data.Global;
import com.synerex.online.data.model.User;
import com.synerex.util.CommonUtils;
import com.synerex.util.ObjUtils;

public class SessionLogin {

    private String TAG = SessionLogin.class.getSimpleName();
    /** - Shared preferences file name */
    private static final String PREFER_NAME = "ChineseChessPref";
    /**
     * Shared instance handed out by getInstance; it keeps the context it was first built with.
     */
    public static SessionLogin mInstance;

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_FULL_NAME = "full_name";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_INVITE = "invite";
    public static final String KEY_API_SECRET = "api_secret";
    public static final String KEY_REFRESH_KEY = "refreshKey";

    /** - All Shared Preferences Keys */
    private static final String IS_USER_LOGIN = "is_user_login";
    private static final String KEY_OBJ_USER = "obj_user";
    private static final String LOGIN_BY_PHONE = "login_by_phone";
    /** - Shared Pref */
    private SharedPreferences pref;
    /** - Editor for Shared preferences */
    private SharedPreferences.Editor editor;
    /** - Context */
    private Context _context;

    // Constructor
    public SessionLogin(Context context) {
        this._context = context;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        pref = _context.getSharedPreferences(PREFER_NAME, 0);
        // The editor is kept for the object's lifetime; puts from different methods share it and
        // are written only on commit.
        editor = pref.edit();
    }

    public static SessionLogin getInstance(Context application) {
        // Created lazily on the first call; later calls ignore their argument and return the first
        // instance.
        if (mInstance == null) {
            mInstance = new SessionLogin(application);
        }

        return mInstance;
    }

    /**
     * Gives the name to show: a null user yields the fixed placeholder, and a user whose full name
     * equals that placeholder in any letter case is shown by phone instead.
     */
    private String modifyFullName(User user) {
        if (user != null) {
            if (user.getFullname().toLowerCase().equalsIgnoreCase("v\u00f4 danh")) {
                return user.getPhone();
            } else {
                return user.getFullname();
            }
        } else {
            return "V\u00f4 Danh";
        }
    }

    /**
     * - Check login method will check user login status If false it will redirect
     * user to login page Else won't do anything
     */
    public boolean checkLogin() {
        // Check login status
        if (!this.isLoggedIn()) {
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, LoginActivity.class);
            // Closing all the Activities and starting a new task
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Staring Login Activity
            _context.startActivity(i);
            // The sense is inverted: true means the login screen was started, false means a
            // session already exists.
            return true;
        } else {
            return false;
        }
    }

    /**
     * The phone is normalized first and written back into the passed User, so both the caller's
     * object and the stored JSON carry the normalized form.
     */
    public void createSession(User user, String access_token, String apiSecret, String refreshKey, boolean isInvite, boolean isLoginByPhone) {

        user.setPhone(CommonUtils.modifyPhoneVN(user.getPhone()));

        editor.putString(KEY_USER_ID, user.getId());
        editor.putString(KEY_ACCESS_TOKEN, access_token);
        editor.putString(KEY_API_SECRET, apiSecret);
        editor.putString(KEY_REFRESH_KEY, refreshKey);
        editor.putString(KEY_OBJ_USER, ObjUtils.objectToJsonString(user));
        editor.putBoolean(IS_USER_LOGIN, true);
        editor.putBoolean(KEY_INVITE, isInvite);
        editor.putBoolean(LOGIN_BY_PHONE, isLoginByPhone);
        editor.commit();

        setLogin(true);
    }

    public String getApiSecret() {
        // Empty string when the login flag is off; otherwise the stored value, which is null if it
        // was never saved.
        if (!this.isLoggedIn()) {
            return "";
        }
        UserInfo info = getUserInfo();
        if (info != null) {
            return info.getApiSecret();
        }
        return "";
    }

    public String getRefreshKey() {
        if (!this.isLoggedIn()) {
            return "";
        }
        UserInfo info = getUserInfo();
        if (info != null) {
            return info.getRefreshKey();
        }
        return "";
    }

    /**
     * Yields "0" when logged out or when no User comes back from the stored JSON.
     */
    public String getUserId() {
        if (this.isLoggedIn()) {
            UserInfo info = getUserInfo();
            if (info != null && info.getUser() != null) {
                return info.getUser().getId();
            }
        }
        return "0";
    }

    /**
     * Builds a new snapshot from the preferences on each call; missing strings come back null and
     * missing flags false, and changing the snapshot does not change what is stored.
     */
    public UserInfo getUserInfo() {
        UserInfo info = new UserInfo();
        info.setUser((User) ObjUtils.jsonStringToObject(User.class, pref.getString(KEY_OBJ_USER, null)));
        info.setInvite(pref.getBoolean(KEY_INVITE, false));

        info.setAccessToken(pref.getString(KEY_ACCESS_TOKEN, null));
        info.setApiSecret(pref.getString(KEY_API_SECRET, null));
        info.setRefreshKey(pref.getString(KEY_REFRESH_KEY, null));
        info.setUserLogin(pref.getBoolean(IS_USER_LOGIN, false));
        info.setLoginByPhone(pref.getBoolean(LOGIN_BY_PHONE, false));

        return info;
    }

    // Get Login State
    public boolean isLoggedIn() {

        if (keyExists(IS_USER_LOGIN)) {
            return pref.getBoolean(IS_USER_LOGIN, false);
        }

        return false;

    }

    public boolean keyExists(final String key) {
        if (pref != null) {
            return pref.contains(key);
        }
        return false;
    }

    /** Clear session details */
    public void logoutUser() {
        // Stops the running game and media first, then clears every stored key, including the
        // tokens and the user JSON.
        ChessCore.quitGame();
        Global.CheckMediaPlayer();
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();
        // After logout redirect user to LoginActivity
        setLogin(false);
        // By this point the flag has been rewritten as false after the clear; the main screen is
        // finished if one exists, and the login screen then starts in a fresh task.
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().finish();
        }
        Intent i = new Intent(_context, LoginActivity.class);
        // Closing all the Activities and starting a new task
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Staring Login Activity
        _context.startActivity(i);

    }

    /**
     * Writes only the login flag and commits synchronously; createSession and updateSession call
     * it after their own commit.
     */
    public void setLogin(boolean isLogin) {
        editor.putBoolean(IS_USER_LOGIN, isLogin);
        // commit changes
        editor.commit();
    }

    /**
     * Rewrites the user, secret and refresh key; the access token, invite and login-by-phone
     * values are left as they were, and the flag is forced true.
     */
    public void updateSession(User user, String apiSecret, String refreshKey) {
        user.setPhone(CommonUtils.modifyPhoneVN(user.getPhone()));
        editor.putString(KEY_USER_ID, user.getId());
        editor.putString(KEY_API_SECRET, apiSecret);
        editor.putString(KEY_REFRESH_KEY, refreshKey);
        editor.putString(KEY_OBJ_USER, ObjUtils.objectToJsonString(user));

        editor.commit();

        setLogin(true);
    }

    /** Keeps the profile of the logged-in user; the login flag stays as it is (an answer may come after a logout). */
    public void updateUser(User user) {
        // Normalizes the phone in place before storing, like the other writers; tokens are not
        // touched.
        user.setPhone(CommonUtils.modifyPhoneVN(user.getPhone()));
        editor.putString(KEY_USER_ID, user.getId());
        editor.putString(KEY_OBJ_USER, ObjUtils.objectToJsonString(user));

        editor.commit();
    }

}
