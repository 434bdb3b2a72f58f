package com.galvovex.hatie.news.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovex.hatie.ReaderApplication;
import com.galvovex.hatie.bean.Column;
import com.galvovex.hatie.core.network.service.ApiClient;
import com.galvovex.hatie.digital.callback.RequestCallback;
import com.galvovex.hatie.news.view.ColumnDataView;
import com.galvovex.hatie.welcome.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Loads a column's articles page by page, each page starting after the last fileID already
 * loaded. Every article reaches the view as a map of strings.
 */
public class ColumnPresenterImpl implements BasePresenter {
    private static final int PAGE_SIZE = 5;
    public String requestType;
    private final ColumnDataView view;
    private final Column column;
    private Call<String> call;

    public ColumnPresenterImpl(Context context, ColumnDataView view, Column column, ReaderApplication readApp) {
        this.view = view;
        this.column = column;
    }

    @Override
    public void load() {
        view.loadingStart();
        view.showLoading();
        request(0, 0, 0, PAGE_SIZE, false);
    }

    /**
     * The values are the ones the last setHasMoreData gave: page number, articles loaded so far,
     * the last fileID and the page size (0 means the default).
     */
    public void loadMore(boolean isAutoLoad, int nextPageStart, int fetchCursor, int nextFileId, int nextCount) {
        request(nextPageStart, fetchCursor, nextFileId, nextCount > 0 ? nextCount : PAGE_SIZE, true);
    }

    private void request(int page, int fetched, int lastFileId, int count, boolean append) {
        String url = "https://service.example/api/getArticles?sid=YOUR_SITE_ID&cid=" + column.columnId
                + "&lastFileID=" + lastFileId + "&count=" + count;
        call = ApiClient.getInstance().getRequest(url, new RequestCallback<String>() {
            @Override
            public void onSuccess(String t) {
                JSONObject result = JSON.parseObject(t);
                ArrayList<HashMap<String, String>> list = new ArrayList<>();
                for (Object article : result.getJSONArray("list")) {
                    HashMap<String, String> item = new HashMap<>();
                    for (Map.Entry<String, Object> field : ((JSONObject) article).entrySet()) {
                        item.put(field.getKey(), String.valueOf(field.getValue()));
                    }
                    list.add(item);
                }
                // An empty page keeps the old anchor, so a later loadMore asks after the same article.
                int last = list.isEmpty() ? lastFileId : Integer.parseInt(list.get(list.size() - 1).get("fileID"));
                if (append) {
                    view.getNextData(column.columnId, list);
                } else {
                    view.getNewData(column.columnId, list, false, false, false);
                }
                view.setHasMoreData(result.getBooleanValue("hasMore"), page + 1, fetched + list.size(), last, count);
                view.hideLoading();
                view.loadingEnd();
            }

            @Override
            public void onError(String message) {
                view.hideLoading();
                view.loadingEnd();
                view.showError(message);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (call != null) {
            call.cancel();
        }
    }
}
