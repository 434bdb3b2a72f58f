/*
 * Loads one ask bar's detail and then its question list, and posts new questions and follow
 * changes, delivering results to AskBarDetailView. loadDetail shows the loading indicator. On a
 * non-empty response it hands the parsed info to the view and then calls loadQuestionList, whose
 * callback hides the indicator, so the indicator spans both requests. cancelRequests nulls the
 * view, and every view callback checks for null, so responses arriving afterwards are dropped.
 * addQuestion reports instead to a callback supplied by the caller.
 */
package com.galvovex.hatie.askbar.presenter;

import com.galvovex.common.log.Logger;
import com.galvovex.hatie.askbarPlus.bean.AskBarPlusMainInfoResponse;
import com.galvovex.hatie.askbarPlus.bean.AskBarPlusQuestListResponse;
import com.galvovex.hatie.core.network.service.ApiClient;
import com.galvovex.hatie.crypto.sign.SignUtil;
import com.galvovex.hatie.digital.callback.RequestCallback;
import com.galvovex.hatie.newsdetail.view.AskBarDetailView;
import com.galvovex.hatie.util.StringUtils;
import com.galvovex.hatie.welcome.presenter.BasePresenter;

import java.util.HashMap;

import retrofit2.Call;

/**
 * An <b>AskBarDetailPresenter</b> 提问详情
 */
public class AskBarDetailPresenter implements BasePresenter {
    private AskBarDetailView view;
    /**
     * Handles for the detail request and the chained question-list request, used by
     * cancelRequests.
     */
    private Call detailCall;
    private Call questionCall;

    public AskBarDetailPresenter(AskBarDetailView view) {
        this.view = view;
    }

    /**
     * The view is cleared first so any response already in flight finds null. The handles are not
     * cleared, and the next load overwrites them.
     */
    public void cancelRequests() {
        view = null;
        if (detailCall != null) {
            detailCall.cancel();
        }
        if (questionCall != null) {
            questionCall.cancel();
        }
    }

    @Override
    public void onDestroy() {
    }

    /**
     * aid and uid are reused by the chained question-list request, so they must identify the same
     * ask bar and user.
     */
    public void loadDetail(String aid, String uid,final String pageNum) {
        String url = buildDetailUrl(aid, uid);
        detailCall = ApiClient.getInstance().getRequest(url, new RequestCallback<String>() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(String t) {
                if (view != null && !StringUtils.isEmpty(t)) {
                    AskBarPlusMainInfoResponse baseInfo =
                            AskBarPlusMainInfoResponse.objectFromData(t);
                    view.getAskBarPlusBaseInfo(baseInfo);
                    // The question list is requested only after a non-empty detail response. Its
                    // callback, not this one, hides the loading indicator.
                    loadQuestionList(aid, uid,pageNum);
                } else if (view != null) {
                    // An empty body hides the indicator and skips the question list entirely.
                    view.hideLoading();
                }
            }

            @Override
            public void onError(String t) {
                if (view != null) {
                    // The view gets an empty response object so it can render defaults before the
                    // error is shown.
                    view.getAskBarPlusBaseInfo(new AskBarPlusMainInfoResponse());
                    view.hideLoading();
                    view.showError(t);
                }
            }
        });
    }

    /**
     * Empty values are left out; for example aid "5" with uid "" gives the base URL plus "&aid=5".
     */
    private String buildDetailUrl(String aid, String uid) {

        String url = "https://service.example/api/getAskBarPlusDetail?sid=YOUR_SITE_ID" +
                (StringUtils.isEmpty(aid) ? "" : "&aid=" + aid);
        url += (StringUtils.isEmpty(uid) ? "" : "&uid=" + uid);
        return url;
    }

    /**
     * Public so later pages can be fetched without reloading the detail. Loading is hidden before
     * the body is checked, so even an empty response stops the indicator.
     */
    public void loadQuestionList(String aid,String uid,final String pageNum) {
        String url = buildQuestionListUrl(aid, uid, pageNum);
        questionCall = ApiClient.getInstance().getRequest(url, new RequestCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t) {
                if (view != null) {
                    view.hideLoading();
                }
                if (view != null && !StringUtils.isEmpty(t)) {
                    AskBarPlusQuestListResponse questionList =
                            AskBarPlusQuestListResponse.objectFromData(t);
                    view.getAskBarPlusQuestionListData(questionList);
                }
            }

            @Override
            public void onError(String t) {
                if (view != null) {
                    view.hideLoading();
                    view.showError(t);
                }
            }
        });
    }

    /**
     * The ask bar's aid is sent as askID. For aid "5", pageNum "2" and an empty uid, the suffix is
     * "&askID=5&pageNum=2".
     */
    private String buildQuestionListUrl(String askId, String uid, String pageNum) {
        String questionUrl = "https://service.example/api/getAskPlusQuestionList?sid=YOUR_SITE_ID" +
                (StringUtils.isEmpty(askId) ? "" : "&askID=" + askId);
        questionUrl += (StringUtils.isEmpty(pageNum) ? "" : "&pageNum=" + pageNum);
        questionUrl += (StringUtils.isEmpty(uid) ? "" : "&uid=" + uid);
        return questionUrl;
    }

    // 提问
    public void addQuestion(String text,  String name, String code, String id, final RequestCallback<String> callback) {
        // The request handle is not stored, so cancelRequests cannot stop it, and the caller's
        // callback still runs after the view is cleared.
        HashMap params = buildAddQuestionParams(text,  name, code, id);
        ApiClient.getInstance().postRequest(getAddQuestionUrl(), params, new RequestCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t) {
                callback.onSuccess(t);
            }

            @Override
            public void onError(String t) {
                callback.onError(t);
            }
        });
    }

    /**
     * The signature covers the site id, name, id and text in that order. name is sent as uid, code
     * as askStatus and id as aid. Signing runs before any put, so if it throws, an empty map is
     * returned.
     */
    private HashMap buildAddQuestionParams(String text,  String name, String code, String id) {
        HashMap hashMap = new HashMap();

        try {
            String s = "YOUR_SITE_ID" + name + id + text;
            String sign = SignUtil.sign("YOUR_SIGN_KEY", s);
            hashMap.put("sid", "YOUR_SITE_ID");
            hashMap.put("content", text);
            hashMap.put("uid", name);
            hashMap.put("askStatus", code);
            hashMap.put("aid", id);
            hashMap.put("sign", sign);
        } catch (Exception e) {

        }
        return hashMap;
    }

    private String getAddQuestionUrl() {
        return "https://service.example/api/addAskBarPlusQuestion";
    }

    // 关注或取消关注

    public void followAsk(String uid, String aid, String column, final int status) {
        // Same contract as in the column presenter, but the callbacks check the view, and the
        // handle is not stored for cancellation.
        String url = getFollowUrl();
        HashMap params = buildFollowParams(uid, aid, column, status);
        ApiClient.getInstance().postRequest(url, params, new RequestCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String t) {
                if (view != null) {
                    view.followResult("", status);
                }
            }

            @Override
            public void onSuccess(String t) {
                if (view != null && !StringUtils.isEmpty(t)) {
                    view.followResult(t, status);
                }
            }
        });
    }

    private String getFollowUrl() {
        return "https://service.example/api/submitAskBarPlusFollow";
    }

    /**
     * Signs the site id, uid and aid joined without separators, and sends status as "type";
     * returns null if signing throws.
     */
    private HashMap buildFollowParams(String uid, String aid, String column, int status) {
        try {

            String s = "YOUR_SITE_ID" + uid + aid;
            String sign = SignUtil.sign("YOUR_SIGN_KEY", s);
            HashMap<String, String> hashMap = new HashMap();
            hashMap.put("sid", "YOUR_SITE_ID");
            hashMap.put("aid", aid);
            hashMap.put("uid", uid);
            hashMap.put("sign", sign);
            hashMap.put("type", status + "");
            Logger.d("getFollowAskHashMap", "getFollowAskHashMap-hashMap:" + hashMap);
            return hashMap;
        } catch (Exception e) {

        }
        return null;
    }
}
