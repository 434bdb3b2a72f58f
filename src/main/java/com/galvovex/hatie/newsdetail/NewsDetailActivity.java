/*
 * Shows one article. The title from the extras is shown at once, then the server's title and text
 * replace it. If loading fails, the text view shows the error and the extras title stays.
 */
package com.galvovex.hatie.newsdetail;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovex.hatie.R;
import com.galvovex.hatie.base.BaseActivity;
import com.galvovex.hatie.core.network.service.ApiClient;
import com.galvovex.hatie.digital.callback.RequestCallback;

import butterknife.BindView;

/**
 * One article: the title from the opener at once, then title and text from the server.
 */
public class NewsDetailActivity extends BaseActivity {
    /**
     * Bound by ButterKnife from the layout before initView uses it.
     */
    @BindView(R.id.news_detail_title)
    TextView titleView;
    @BindView(R.id.news_detail_content)
    TextView contentView;

    private int fileId;
    private String title;

    @Override
    protected void initArguments(Bundle bundle) {
        // Read as an int; a missing extra gives 0.
        fileId = bundle.getInt("fileID");
        title = bundle.getString("title");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_detail_activity;
    }

    @Override
    protected void initView() {
        titleView.setText(title);
    }

    @Override
    protected void initData() {
        // The detail URL is built from the file id.
        ApiClient.getInstance().get(NewsDetailService.getDetailUrl(fileId), new RequestCallback<String>() {
            @Override
            public void onSuccess(String t) {
                JSONObject article = JSON.parseObject(t);
                titleView.setText(article.getString("title"));
                contentView.setText(article.getString("content"));
            }

            @Override
            public void onError(String message) {
                // The server's message is put into the news_load_error text.
                contentView.setText(getString(R.string.news_load_error, message));
            }
        });
    }
}
