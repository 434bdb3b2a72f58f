/*
 * Keeps a set of file ids per column name in the private column_records preferences. saveRecord
 * adds one id, and saving the same id again leaves the set unchanged.
 */
package com.galvovex.hatie.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvovex.hatie.ReaderApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers, per column name, the articles the user acted on.
 */
public class ColumnRecordManager {
    private static final ColumnRecordManager instance = new ColumnRecordManager();

    public static ColumnRecordManager getInstance() {
        return instance;
    }

    public void saveRecord(String columnName, String fileId) {
        SharedPreferences records = ReaderApplication.getInstance().getSharedPreferences("column_records", Context.MODE_PRIVATE);
        // The stored set is copied first, because Android forbids changing the instance that
        // getStringSet returns.
        Set<String> fileIds = new HashSet<>(records.getStringSet(columnName, new HashSet<>()));
        fileIds.add(fileId);
        records.edit().putStringSet(columnName, fileIds).apply();
    }
}
