package com.synerex.util;

import android.content.SharedPreferences;

import com.synerex.MainApplication;

/**
 * Shared Prefs utils for handling common SP related stuff
 */
public class SharedPrefsUtils {
    private static final String PREFS_NAME = "share_prefs_app";
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private static SharedPrefsUtils mInstance;

    /**
     * Get the SharedPrefsUtils instance
     */
    public static SharedPrefsUtils getInstance() {
        if (mInstance == null) {
            mInstance = new SharedPrefsUtils();
        }
        return mInstance;
    }

    public SharedPrefsUtils() {
        mSharedPreferences = MainApplication.getInstance().getSharedPreferences(PREFS_NAME, 0);
    }

    /**
     * Removes all the keys stored in SP
     */
    public void clear() {
        mSharedPreferences.edit().clear().apply();
    }

    /**
     * Remove a key from stored in SP
     *
     * @param key Name of the key to be removed
     */
    public void clearWithKey(String key) {
        mEditor = mSharedPreferences.edit();
        mEditor.remove(key);
        mEditor.apply();
    }

    /**
     * Get the value of a key stored in SP
     *
     * @param key   Name of the key to get value of
     * @param clazz Type of the class of the value to be returned
     * @param <T>   Type of the value being returned
     * @return Value of the key passed
     */
    public <T> T get(String key, Class<T> clazz) {

        boolean prfKeyExists = keyExists(key);

        // String
        if (clazz == String.class) {

            return prfKeyExists ? (T) mSharedPreferences.getString(key, "") : (T) "";
        }

        // Boolean
        if (clazz == Boolean.class) {
            return prfKeyExists ? (T) Boolean.valueOf(mSharedPreferences.getBoolean(key, false)) : (T) Boolean.valueOf(false);
        }

        // Float
        if (clazz == Float.class) {
            return prfKeyExists ? (T) Float.valueOf(mSharedPreferences.getFloat(key, 0)) : (T) Float.valueOf(0);
        }

        // Integer
        if (clazz == Integer.class) {
            return prfKeyExists ? (T) Integer.valueOf(mSharedPreferences.getInt(key, 0)) : (T) Integer.valueOf(0);
        }

        // Long
        if (clazz == Long.class) {
            return prfKeyExists ? (T) Long.valueOf(mSharedPreferences.getLong(key, 0)) : (T) Long.valueOf(0);
        }

        // Object
        return MainApplication.getInstance().getGSon().fromJson(mSharedPreferences.getString(key, ""), clazz);
    }

    /**
     * Get the value of a key stored in SP
     *
     * @param key          Name of the key to get value of
     * @param clazz        Type of the class of the value to be returned
     * @param defaultValue Value to be returned if key not found
     * @param <T>          Type of the value being returned
     * @return Value of the key passed
     */
    public <T> T get(String key, Class<T> clazz, T defaultValue) {

        boolean prfKeyExists = keyExists(key);

        //String

        if (clazz == String.class) {
            return prfKeyExists ? (T) mSharedPreferences.getString(key, (String) defaultValue) : defaultValue;
        }

        //Boolean

        if (clazz == Boolean.class) {
            return prfKeyExists ? (T) Boolean.valueOf(mSharedPreferences.getBoolean(key, (Boolean) defaultValue)) : defaultValue;
        }

        //Float

        if (clazz == Float.class) {
            return prfKeyExists ? (T) Float.valueOf(mSharedPreferences.getFloat(key, (Float) defaultValue)) : defaultValue;
        }

        //Integer

        if (clazz == Integer.class) {
            return prfKeyExists ? (T) Integer.valueOf(mSharedPreferences.getInt(key, (Integer) defaultValue)) : defaultValue;
        }

        //Long

        if (clazz == Long.class) {
            return prfKeyExists ? (T) Long.valueOf(mSharedPreferences.getLong(key, (Long) defaultValue)) : defaultValue;
        }

        // Object

        return prfKeyExists ? MainApplication.getInstance().getGSon().fromJson(mSharedPreferences.getString(key, ""), clazz) : defaultValue;
    }

    /**
     * Check if a key exists in the SP
     *
     * @param key Name of the key to check for existence
     * @return true if key exists, else false
     */
    public boolean keyExists(String key) {
        return mSharedPreferences.contains(key);
    }


    public <T> void put(String key, T t) {

        mEditor = mSharedPreferences.edit();

        if (t instanceof String) {
            mEditor.putString(key, (String) t);
        } else if (t instanceof Boolean) {
            mEditor.putBoolean(key, (Boolean) t);
        } else if (t instanceof Float) {
            mEditor.putFloat(key, (Float) t);
        } else if (t instanceof Integer) {
            mEditor.putInt(key, (Integer) t);
        } else if (t instanceof Long) {
            mEditor.putLong(key, (Long) t);
        } else {
            mEditor.putString(key, MainApplication.getInstance().getGSon().toJson(t));
        }

        mEditor.apply();
    }

}
