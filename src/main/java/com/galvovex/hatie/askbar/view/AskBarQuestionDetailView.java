package com.galvovex.hatie.askbar.view;

import com.galvovex.hatie.askbarPlus.bean.AskBarPlusQuestListResponse;
import com.galvovex.hatie.askbarPlus.bean.AskBarQuestionDetailBean;

/**
 * Callback receiving one question and its detail; AskBarQuestionDetailActivity treats a null
 * question as a failed load.
 */
public interface AskBarQuestionDetailView {
    void getAskBarPlusQuestionDetail(AskBarPlusQuestListResponse.ListEntity question, AskBarQuestionDetailBean detail);
}
