/*
 * Thin wrappers over android.util.Log under one tag. Only d is switched off by DEBUG; i, e and log
 * always write.
 */
package com.pritatec.sdk;

import android.util.Log;

/**
 * printf-style logging; a message with no arguments is logged as it is.
 */
public class MiliLog {
    public static boolean DEBUG = true;
    private static final String TAG = "MiliLog";

    static String format(String format, Object... args) {
        // Skipping String.format when there are no arguments keeps a plain message such as "100%"
        // from throwing a format error.
        return args.length == 0 ? format : String.format(format, args);
    }

    public static void d(String format, Object... args) {
        if (DEBUG) {
            Log.d(TAG, format(format, args));
        }
    }

    public static void i(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    /**
     * A call with exactly a String and a Throwable picks this overload over the varargs e, so the
     * stack trace is logged.
     */
    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
