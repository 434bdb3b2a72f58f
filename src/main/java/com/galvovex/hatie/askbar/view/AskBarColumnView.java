/*
 * Callbacks that drive an ask bar list screen: loading state, errors, pages of entries, paging
 * state and follow results.
 */
package com.galvovex.hatie.askbar.view;

import com.galvovex.hatie.home.model.AskBarListResponse;

import java.util.List;

public interface AskBarColumnView {
    void showLoading();

    void hideLoading();

    void showError(String message);

    void showList(List<AskBarListResponse.ListEntity> list, int source);

    void setPagingState(boolean hasMore, int lastAid, int source, int type);

    void followResult(String result, int status);
}
