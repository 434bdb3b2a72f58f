/*
 * Records which articles this device has liked, one true boolean per file id in the private
 * "praised_articles" preferences file.
 */
package com.galvovex.hatie.newsdetail.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvovex.hatie.ReaderApplication;

/**
 * Which articles this device liked, kept in SharedPreferences.
 */
public class PraiseManager {
    private static final PraiseManager instance = new PraiseManager();

    public static PraiseManager getInstance() {
        return instance;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("praised_articles", Context.MODE_PRIVATE);
    }

    public boolean isPraised(String fileId) {
        // Uses the application instance, so callers need no Context; an unknown id reads as false.
        return preferences(ReaderApplication.getInstance()).getBoolean(fileId, false);
    }

    public boolean savePraise(Context context, String fileId) {
        // commit writes at once and returns whether the write succeeded.
        return preferences(context).edit().putBoolean(fileId, true).commit();
    }
}
