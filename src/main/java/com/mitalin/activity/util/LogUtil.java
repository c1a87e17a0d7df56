/*
 * Forwards info and error messages to android.util.Log only when BuildConfig.DEBUG is true, so
 * release builds drop every message.
 */
package com.mitalin.activity.util;

import android.util.Log;

import com.mitalin.activity.BuildConfig;

/**
 * Logs only in debug builds.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, msg);
        }
    }
}
