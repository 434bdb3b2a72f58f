package com.galvovex.hatie;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.galvovex.hatie.bean.ConfigBean;

public class ReaderApplication extends Application {
    private static ReaderApplication instance;

    public int screenWidth;
    public int screenHeight;
    public boolean isDarkMode;
    public boolean isOneKeyGray;
    public boolean isAgreePrivacy;
    public boolean isInitedSDK;
    public ConfigBean configBean = new ConfigBean();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        SharedPreferences settings = getSettings();
        isDarkMode = settings.getBoolean("dark_mode", false);
        isOneKeyGray = settings.getBoolean("one_key_gray", false);
        isAgreePrivacy = settings.getBoolean("agree_privacy", false);
    }

    public static ReaderApplication getInstance() {
        return instance;
    }

    public SharedPreferences getSettings() {
        return getSharedPreferences("settings", MODE_PRIVATE);
    }

    /**
     * Sign-in is not part of this app: the signed-in uid is the setting "uid", empty when nobody
     * is signed in.
     */
    public AccountInfo getAccountInfo() {
        return new AccountInfo(getSettings().getString("uid", ""));
    }

    /**
     * The speech stand-in needs no set-up, so initializing it only records that it is ready.
     */
    public void initXunfeiSDK() {
        isInitedSDK = true;
    }

    public static class AccountInfo {
        private final String uid;

        public AccountInfo(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }
    }
}
