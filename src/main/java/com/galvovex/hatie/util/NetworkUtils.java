/*
 * Declares the two network kinds as a nested enum: Wi-Fi and mobile.
 */
package com.galvovex.hatie.util;

public class NetworkUtils {
    public enum NetType {
        WIFI, MOBILE
    }
}
