/*
 * Writes formatted info lines under their own tag, apart from MiliLog, and is never gated by
 * MiliLog.DEBUG.
 */
package com.pritatec.sdk;

import android.util.Log;

/**
 * The log that testers read: what each ad point does.
 */
public class MiliTestLog {
    private static final String TAG = "MiliTestLog";

    public static void i(String format, Object... args) {
        Log.i(TAG, MiliLog.format(format, args));
    }
}
