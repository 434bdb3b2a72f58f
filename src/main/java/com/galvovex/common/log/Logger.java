/*
 * Thin static wrappers that send tagged messages to Android's log, at debug or info level.
 */
package com.galvovex.common.log;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void print(String tag, String msg) {
        Log.i(tag, msg);
    }
}
