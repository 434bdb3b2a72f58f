package com.galvovex.hatie.askbar.view;

import com.galvovex.hatie.askbarPlus.bean.MyAskBarFollowsBean;

import java.util.List;

/**
 * Callback that hands a list of followed ask bar entries to the screen.
 */
public interface MyAskBarFollowsView {
    void getMyAskBarFollowsList(List<MyAskBarFollowsBean.ListEntity> list);
}
