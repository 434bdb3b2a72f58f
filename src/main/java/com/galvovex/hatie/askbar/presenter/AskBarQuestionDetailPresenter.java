/*
 * Fetches a single question's detail by qid and hands the view the same response body parsed two
 * ways: as a question-list entry and as a detail bean. An error is reported by passing null for
 * both. cancelRequests clears the view, and each callback checks it, so responses arriving later
 * are ignored.
 */
package com.galvovex.hatie.askbar.presenter;

import com.galvovex.common.log.Logger;
import com.galvovex.hatie.askbar.view.AskBarQuestionDetailView;
import com.galvovex.hatie.askbarPlus.bean.AskBarPlusQuestListResponse;
import com.galvovex.hatie.askbarPlus.bean.AskBarQuestionDetailBean;
import com.galvovex.hatie.core.network.service.ApiClient;
import com.galvovex.hatie.digital.callback.RequestCallback;
import com.galvovex.hatie.util.StringUtils;
import com.galvovex.hatie.welcome.presenter.BasePresenter;

import retrofit2.Call;

/**
 * An <b>AskBarQuestionDetailPresenter</b> 问题详情
 */
public class AskBarQuestionDetailPresenter implements BasePresenter {
    private AskBarQuestionDetailView view;
    /**
     * Holds the latest detail request handle.
     */
    private Call detailCall;

    public AskBarQuestionDetailPresenter(AskBarQuestionDetailView view) {
        this.view = view;
    }

    /**
     * Clears the view and forgets the handle; later callbacks then see a null view and do nothing.
     */
    public void cancelRequests() {
        view = null;
        detailCall = null;
    }

    @Override
    public void onDestroy() {
    }

    public void loadDetail(String qid) {
        String url = buildDetailUrl(qid);
        detailCall = ApiClient.getInstance().getRequest(url, new RequestCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t) {
                // Logs the full response body.
                Logger.print("=========", "===success==" + t);
                if (view != null && !StringUtils.isEmpty(t)) {
                    // The same body t is parsed twice into two different types and both are passed
                    // together.
                    AskBarPlusQuestListResponse.ListEntity allData =
                            AskBarPlusQuestListResponse.ListEntity.objectFromData(t);
                    AskBarQuestionDetailBean detailBean =
                            AskBarQuestionDetailBean.objectFromData(t);
                    view.getAskBarPlusQuestionDetail(allData, detailBean);
                }
            }

            @Override
            public void onError(String t) {
                Logger.print("=========", "===fail==" + t);
                if (view != null) {
                    // Two nulls tell the view that the request failed.
                    view.getAskBarPlusQuestionDetail(null, null);
                }
            }
        });
    }

    /**
     * An empty qid leaves out the qid parameter.
     */
    private String buildDetailUrl(String qid) {

        String url = "https://service.example/api/getAskBarPlusQuestionDetail?sid=YOUR_SITE_ID" +
                (StringUtils.isEmpty(qid) ? "" : "&qid=" + qid);

        Logger.print("====getAskBarQuestionDetailUrl====", url);
        return url;
    }

}
