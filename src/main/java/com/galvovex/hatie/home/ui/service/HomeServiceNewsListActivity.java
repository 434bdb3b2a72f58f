/*
 * Screen listing one column's articles by title, loaded page by page through ColumnPresenterImpl,
 * which reports back through the ColumnDataView methods. initView builds the adapter and listeners
 * and then the presenter, which initData and the retry click use to load the first page. Scrolling
 * to the last row asks for the next page using the paging values that setHasMoreData last stored,
 * and loadingMore keeps one request in flight. A failed load hides the list and shows the error
 * layout until a retry.
 */
package com.galvovex.hatie.home.ui.service;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galvovex.hatie.R;
import com.galvovex.hatie.base.BaseActivity;
import com.galvovex.hatie.bean.Column;
import com.galvovex.hatie.bean.NewColumn;
import com.galvovex.hatie.news.presenter.ColumnPresenterImpl;
import com.galvovex.hatie.news.view.ColumnDataView;
import com.galvovex.hatie.subscribe.adapter.SubAdapter;
import com.galvovex.hatie.util.NetworkUtils;
import com.galvovex.hatie.widget.ListViewOfNews;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The news of one column (extras "cid" int and "title") as a list of titles. The fields are set
 * by the given HomeServiceNewsListActivity_ViewBinding.
 */
public class HomeServiceNewsListActivity extends BaseActivity implements ColumnDataView {
    ListViewOfNews lvHomeServiceNewlist;
    AVLoadingIndicatorView contentInitProgressbar;
    TextView tvHomeTitle;
    RelativeLayout video_layout;
    LinearLayout parent_layout;
    LinearLayout layout_error;
    TextView viewErrorTv;

    private final ArrayList<HashMap<String, String>> items = new ArrayList<>();
    private final Column column = new Column();
    private String title;
    private SimpleAdapter adapter;
    private ColumnPresenterImpl presenter;
    /**
     * False until the first page reports, so scrolling does nothing before then.
     */
    private boolean hasMore;
    /**
     * Set when a next-page request is sent and cleared only by setHasMoreData; it keeps repeated
     * onScroll calls from sending duplicate requests.
     */
    private boolean loadingMore;
    /**
     * These four are stored as the presenter gives them and passed back to loadMore unchanged.
     */
    private int nextPageStart;
    private int fetchCursor;
    private int nextFileId;
    private int nextCount;

    @Override
    protected void initArguments(Bundle bundle) {
        column.columnId = bundle.getInt("cid");
        title = bundle.getString("title");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_service_news_list_activity;
    }

    @Override
    protected void initView() {
        tvHomeTitle.setText(title);
        // Each row is a map of strings; only its "title" value is shown, in text1.
        adapter = new SimpleAdapter(this, items, android.R.layout.simple_list_item_1, new String[]{"title"}, new int[]{android.R.id.text1});
        lvHomeServiceNewlist.setAdapter(adapter);
        lvHomeServiceNewlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's map is handed to SubAdapter.showItem, which opens the item
                // using this activity's context.
                SubAdapter subAdapter = new SubAdapter();
                subAdapter.context = context;
                subAdapter.showItem(null, items.get(position));
            }
        });
        lvHomeServiceNewlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // The last row coming into sight asks for the next page.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible row 3 plus 5 visible rows reaches 8 rows in total, so the
                // next page is asked for.
                if (hasMore && !loadingMore && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadingMore = true;
                    presenter.loadMore(true, nextPageStart, fetchCursor, nextFileId, nextCount);
                }
            }
        });
        // Created after the listeners; the scroll listener cannot reach it earlier, because
        // hasMore starts false.
        presenter = new ColumnPresenterImpl(context, this, column, readApp);
    }

    @Override
    protected void initData() {
        presenter.load();
    }

    /**
     * Retry: reloads from the first page. showLoading hides the error layout, and getNewData shows
     * the list again.
     */
    public void onViewClicked(View view) {
        presenter.load();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending request before the activity goes away.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        layout_error.setVisibility(View.GONE);
        contentInitProgressbar.show();
    }

    @Override
    public void hideLoading() {
        contentInitProgressbar.hide();
    }

    @Override
    public void loadingEnd() {
    }

    @Override
    public void loadingStart() {
    }

    @Override
    public void showNetError() {
    }

    @Override
    public void getNewData(int columnId, ArrayList<HashMap<String, String>> arrayList, boolean isDataReset, boolean nonFull, boolean isUpdate) {
        // A first page replaces the rows; adding and notifying go through getNextData.
        items.clear();
        getNextData(columnId, arrayList);
        lvHomeServiceNewlist.setVisibility(View.VISIBLE);
    }

    @Override
    public void getNextData(int columnId, ArrayList<HashMap<String, String>> dataList) {
        items.addAll(dataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void canPlayNext(boolean show) {
    }

    @Override
    public void canPlayLast(boolean show) {
    }

    @Override
    public void setHasMoreData(boolean hasMoreData, int nextPageStart, int fetchCursor, int nextFileId, int nextCount) {
        this.hasMore = hasMoreData;
        this.nextPageStart = nextPageStart;
        this.fetchCursor = fetchCursor;
        this.nextFileId = nextFileId;
        this.nextCount = nextCount;
        // Reopens auto-loading for the next time the last row comes into view.
        loadingMore = false;
    }

    @Override
    public void setSubColumn(NewColumn newColumn, ArrayList<NewColumn> arrayList) {
    }

    @Override
    public void getCurrentColumn(NewColumn newColumn) {
    }

    @Override
    public void startLoadNetData(boolean hasSubColumn, boolean needReq) {
    }

    @Override
    public void showError(String errorId) {
        lvHomeServiceNewlist.setVisibility(View.GONE);
        // The error id is put into the news_load_retry text.
        viewErrorTv.setText(getString(R.string.news_load_retry, errorId));
        layout_error.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetConnected(NetworkUtils.NetType netType) {
    }

    @Override
    public void onNetDisConnect() {
    }

    @Override
    public void articleRecall(int linkType, String id) {
    }
}
