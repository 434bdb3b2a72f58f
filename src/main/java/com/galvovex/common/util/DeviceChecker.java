/*
 * Reports whether the running Android version is Lollipop, API 21, or newer.
 */
package com.galvovex.common.util;

import android.os.Build;

public class DeviceChecker {
    public static boolean supportsStatusBarColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
