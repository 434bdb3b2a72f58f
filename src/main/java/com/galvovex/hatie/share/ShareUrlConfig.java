package com.galvovex.hatie.share;

/**
 * Base address of the shareable web pages: system property "hatie.share.base".
 */
public class ShareUrlConfig {
    private static final ShareUrlConfig instance = new ShareUrlConfig();

    public static ShareUrlConfig getInstance() {
        return instance;
    }

    public String getBaseUrl() {
        return System.getProperty("hatie.share.base", "https://h5.portal.example");
    }
}
