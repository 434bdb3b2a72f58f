/*
 * Starts the article detail screen for a tapped list row, passing its numeric fileID and its
 * title, except for the placeholder row whose isNoData is "true".
 */
package com.galvovex.hatie.subscribe.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galvovex.hatie.newsdetail.NewsDetailActivity;

import java.util.HashMap;

/**
 * Opens a tapped article; the no-data card opens nothing.
 */
public class SubAdapter {
    public Context context;

    public void showItem(View view, HashMap<String, String> item) {
        if ("true".equals(item.get("isNoData"))) {
            return;
        }
        // context must be set beforehand, and fileID must hold a decimal integer, since
        // Integer.parseInt throws otherwise.
        context.startActivity(new Intent(context, NewsDetailActivity.class)
                .putExtra("fileID", Integer.parseInt(item.get("fileID")))
                .putExtra("title", item.get("title")));
    }
}
