/*
 * Formats messages that use {} placeholders and writes them to the Android log under one fixed
 * tag, with an option to split long text into several entries. The public methods check the debug
 * flag first, and the warn, info, error and debugEntire paths pass their arguments to log, which
 * formats them through formatMessage.
 */
package com.synerex.util;

import android.util.Log;

import java.util.Arrays;

public class MyLogger {
    private static final String LOG_TAG = "MyLogger::";
    /**
     * While false, every public method returns without formatting or printing anything.
     */
    private static boolean IS_SHOW_DEBUG;
    private static final int ENTRY_MAX_LEN = 4000;

    public static void debug(String tag, String content) {
        if (IS_SHOW_DEBUG) {
            String logTag = LOG_TAG + tag;
        }
    }

    public static void debugEntire(String format, Object... args) {
        if (IS_SHOW_DEBUG)
            log(Log.DEBUG, true, format, args);
    }

    public static void d(String tag, String content) {
        if (IS_SHOW_DEBUG) {
            String logTag = LOG_TAG + tag;
        }
    }

    public static void w(String fmt, Object... args) {
        if (IS_SHOW_DEBUG)
            log(Log.WARN,false, fmt, args);
    }

    public static void i(String fmt, Object... args) {
        if (IS_SHOW_DEBUG)
            log(Log.INFO,false, fmt, args);
    }

    public static void e(String fmt, Object... args) {
        if (IS_SHOW_DEBUG)
            log(Log.ERROR,false,fmt, args);
    }

    private static void log(int priority, boolean isEntire, String fmt, Object... args) {
        String msg;
        // A Throwable given as the last argument is not formatted; its stack trace is added after
        // a newline, so i("x={}", 5, ex) logs x=5 followed by the trace.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            Object[] formatArgs = Arrays.copyOf(args, args.length - 1);
            Throwable t = (Throwable)args[args.length - 1];
            msg = formatMessage(fmt, formatArgs) + "\n" + Log.getStackTraceString(t);
        } else {
            msg = formatMessage(fmt, args);
        }
        // 如果為完整輸出模式則繼續列印到結尾
        if (isEntire) {
            while (!msg.isEmpty()) {
                // 判斷字串是否超長
                int newlineIndex = msg.lastIndexOf("\n", ENTRY_MAX_LEN);
                int endIndex;
                if (newlineIndex != -1) {
                    endIndex = newlineIndex;
                } else {
                    endIndex = Math.min(ENTRY_MAX_LEN, msg.length());
                }
                Log.println(priority, LOG_TAG, msg.substring(0, endIndex));
                // skip the newline the chunk was split at
                if (newlineIndex != -1) {
                    endIndex++;
                }
                msg = msg.substring(endIndex);
            }
        } else {
            Log.println(priority, LOG_TAG, msg);
        }
    }

    private static String formatMessage(String fmt, Object... args) {
        try {
            // Each {} becomes %s for String.format; if formatting throws, for example with fewer
            // arguments than placeholders, the raw pattern is returned followed by the argument
            // list.
            return String.format(fmt.replaceAll("\\{\\}", "%s"), args);
        } catch (Exception e) {
            return fmt + Arrays.toString(args);
        }
    }
}
