/*
 * Builds a parameter map with a single deviceID entry that holds a random UUID.
 */
package com.galvovex.hatie.common;

import android.content.SharedPreferences;

import com.galvovex.hatie.ReaderApplication;

import java.util.HashMap;
import java.util.UUID;

public class SessionUtils {
    /**
     * "deviceID": a random id made once and kept in the settings.
     */
    public static HashMap<String, String> getSessionParams() {
        SharedPreferences settings = ReaderApplication.getInstance().getSettings();
        String deviceId = settings.getString("device_id", null);
        // The first call creates and saves the UUID. Later calls read it back, so the id stays the
        // same until the settings are cleared.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            settings.edit().putString("device_id", deviceId).apply();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceID", deviceId);
        return params;
    }
}
