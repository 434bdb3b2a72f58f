/*
 * Stores strings in the app-private SharedPreferences file named cache; every get call wraps that
 * same file, and put overwrites any value already under the key.
 */
package com.galvovex.hatie.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value cache kept in the app's private storage.
 */
public class ACache {
    private final SharedPreferences store;

    private ACache(SharedPreferences store) {
        this.store = store;
    }

    public static ACache get(Context context) {
        return new ACache(context.getSharedPreferences("cache", Context.MODE_PRIVATE));
    }

    public void put(String key, String value) {
        // apply returns at once and writes to disk in the background.
        store.edit().putString(key, value).apply();
    }
}
