package com.galvovex.hatie.askbar.view;

import com.galvovex.hatie.askbarPlus.bean.MyAskBarQuestionBean;

import java.util.List;

/**
 * Callback that hands a list of the user's asked questions to the screen.
 */
public interface MyAskBarQuestionsView {
    void getMyAskBarQuestionList(List<MyAskBarQuestionBean.ListEntity> list);
}
