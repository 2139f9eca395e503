package com.norrolin.ppclinkads.sample.android.utils;

/**
 * Centralized Logs utility
 */
public class Log {

    /**
     * Nothing in this class changes isDebug, so i and e always log non-null messages.
     */
    private static boolean isDebug = true;

    /**
     * Used by the one-argument overloads. It is public and static, so changing it retags later
     * messages everywhere.
     */
    public static String tag = "MainActivity";

    /**
     * Debug output is disabled; the message is ignored.
     * @param msg
     *            The message.
     */
    public static void d(String msg) {
    }

    /**
     * Debug output is disabled; the message is ignored.
     * @param tag
     *            The tag.
     * @param msg
     *            The message.
     */
    public static void d(String tag, String msg) {
    }

    /**
     * Logs an information message.
     * @param msg
     *            The message.
     */
    public static void i(String msg) {
        // A null message is dropped silently instead of being passed to android.util.Log.
        if (isDebug && msg != null) {
             android.util.Log.i(tag, msg);
        }
    }

    /**
     * Logs an information message.
     * @param tag
     *            The tag.
     * @param msg
     *            The message.
     */
    public static void i(String tag, String msg) {
        // The tag parameter hides the static tag field, so the caller's tag is the one used.
        if (isDebug && msg != null) {
             android.util.Log.i(tag, msg);
        }
    }

    /**
     * Logs an information message.
     * @param tag
     *            The tag.
     * @param msg
     *            The message.
     * @param tr
     *            An exception to log.
     */
    public static void i(String tag, String msg, Throwable tr) {
        // The throwable is logged only when msg is non-null.
        if (isDebug && msg != null) {
             android.util.Log.i(tag, msg, tr);
        }
    }

    /**
     * Warning output is disabled; the message is ignored.
     * @param msg
     *            The message.
     */
    public static void w(String msg) {
    }

    /**
     * Warning output is disabled; the message is ignored.
     * @param tag
     *            The tag.
     * @param msg
     *            The message.
     */
    public static void w(String tag, String msg) {
    }

    /**
     * Warning output is disabled; the message is ignored.
     * @param tag
     *            The tag.
     * @param msg
     *            The message.
     * @param tr
     *            An exception to log.
     */
    public static void w(String tag, String msg, Throwable tr) {
    }

    /**
     * Logs an error message.
     * @param msg
     *            The message.
     */
    public static void e(String msg) {
        if (isDebug && msg != null) {
             android.util.Log.e(tag, msg);
        }
    }

    /**
     * Logs an error message.
     * @param tag
     *            The tag.
     * @param msg
     *            The message.
     */
    public static void e(String tag, String msg) {
        if (isDebug && msg != null) {
             android.util.Log.e(tag, msg);
        }
    }

    /**
     * Logs an error message.
     * @param tag
     *            The tag.
     * @param msg
     *            The message.
     * @param tr
     *            An exception to log.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (isDebug && msg != null) {
             android.util.Log.e(tag, msg, tr);
        }
    }
}
