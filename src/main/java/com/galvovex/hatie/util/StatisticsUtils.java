/*
 * Keeps a per-device tally of events in the private SharedPreferences file statistics, one integer
 * for each distinct combination of the five recorded strings.
 */
package com.galvovex.hatie.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvovex.hatie.ReaderApplication;

/**
 * Counts user events on this device, one count per column and article.
 */
public class StatisticsUtils {
    private static final StatisticsUtils instance = new StatisticsUtils();

    public static StatisticsUtils getInstance() {
        return instance;
    }

    public void recordEvent(String parentColumnId, String columnId, String columnName, String title, String extra) {
        SharedPreferences statistics = ReaderApplication.getInstance().getSharedPreferences("statistics", Context.MODE_PRIVATE);
        // The five values joined by "|" form the key, and a null argument appears as the text
        // null; ("1", "5", "News", "Hi", "") gives "1|5|News|Hi|".
        String key = parentColumnId + "|" + columnId + "|" + columnName + "|" + title + "|" + extra;
        // Read, add one, write back, so the first event for a key stores 1.
        statistics.edit().putInt(key, statistics.getInt(key, 0) + 1).apply();
    }
}
