package com.galvovex.hatie.share;

import android.content.Context;

import com.galvovex.hatie.ReaderApplication;

/**
 * Builds the web addresses that shared articles open.
 */
public class ShareHelper {
    private static ShareHelper instance;

    public static synchronized ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /**
     * The page of an article, carrying the signed-in uid so that visits can be credited.
     */
    public String getArticleUrl(int fileId, Context context) {
        String uid = ((ReaderApplication) context.getApplicationContext()).getAccountInfo().getUid();
        return ShareUrlConfig.getInstance().getBaseUrl() + "/news_detail?newsid=" + fileId + "_htfb" + (uid.isEmpty() ? "" : "&uid=" + uid);
    }
}
