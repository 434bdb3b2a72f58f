/*
 * Window helpers: one lets content draw beneath a transparent status bar, the other reads the
 * system status-bar height in pixels.
 */
package com.galvovex.hatie.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class StatusBarUtils {
    /**
     * Lets the layout run under a transparent status bar.
     */
    public static void setTransparentStatusBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the platform has no such dimension, and the method then
        // returns 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
