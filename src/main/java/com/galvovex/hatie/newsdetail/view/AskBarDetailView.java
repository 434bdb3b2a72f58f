/*
 * Callbacks a question-forum detail screen implements: loading shown and hidden, an error message,
 * the base-info and question-list responses, and a follow result with its status.
 */
package com.galvovex.hatie.newsdetail.view;

import com.galvovex.hatie.askbarPlus.bean.AskBarPlusMainInfoResponse;
import com.galvovex.hatie.askbarPlus.bean.AskBarPlusQuestListResponse;

public interface AskBarDetailView {
    void showLoading();

    void hideLoading();

    void showError(String message);

    void getAskBarPlusBaseInfo(AskBarPlusMainInfoResponse info);

    void getAskBarPlusQuestionListData(AskBarPlusQuestListResponse questions);

    void followResult(String result, int status);
}
