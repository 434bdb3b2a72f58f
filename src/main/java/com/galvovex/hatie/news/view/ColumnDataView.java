/*
 * Callbacks through which ColumnPresenterImpl drives a column screen: loading state, first and
 * next pages of articles as maps of strings, paging state and errors.
 */
package com.galvovex.hatie.news.view;

import com.galvovex.hatie.bean.NewColumn;
import com.galvovex.hatie.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What ColumnPresenterImpl reports to the screen showing a column's articles.
 */
public interface ColumnDataView {
    void showLoading();

    void hideLoading();

    void loadingEnd();

    void loadingStart();

    void showNetError();

    /**
     * ColumnPresenterImpl passes false for all three flags.
     */
    void getNewData(int columnId, ArrayList<HashMap<String, String>> arrayList, boolean isDataReset, boolean nonFull, boolean isUpdate);

    void getNextData(int columnId, ArrayList<HashMap<String, String>> dataList);

    void canPlayNext(boolean show);

    void canPlayLast(boolean show);

    /**
     * The screen stores these values and passes them back into loadMore; the presenter gives page
     * + 1, articles loaded so far, the last fileID and the page size.
     */
    void setHasMoreData(boolean hasMoreData, int nextPageStart, int fetchCursor, int nextFileId, int nextCount);

    void setSubColumn(NewColumn newColumn, ArrayList<NewColumn> arrayList);

    void getCurrentColumn(NewColumn newColumn);

    void startLoadNetData(boolean hasSubColumn, boolean needReq);

    void showError(String errorId);

    void onNetConnected(NetworkUtils.NetType netType);

    void onNetDisConnect();

    void articleRecall(int linkType, String id);
}
