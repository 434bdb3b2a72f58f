/*
 * Static shortcuts that pass tagged messages unchanged to Android's log at info, debug and verbose
 * levels.
 */
package com.galvovex.common.util;

import android.util.Log;

public class LogUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
