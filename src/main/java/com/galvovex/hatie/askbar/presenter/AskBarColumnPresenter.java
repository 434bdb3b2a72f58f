/*
 * Loads the ask-bar column list from two sources and sends follow or unfollow requests, reporting
 * every outcome to the AskBarColumnView. loadColumnList builds a plain GET URL. loadJsonList
 * parses a raw JSON list by hand into AskBarListResponse.ListEntity objects. Both end by calling
 * setPagingState and then showList, tagging results with source 0 or 1 respectively. A page of 10
 * or more items turns paging on and passes the last item's aid as the next cursor. The three
 * request handles live in fields, so cancelRequests can cancel and clear whichever were started
 * last.
 */
package com.galvovex.hatie.askbar.presenter;

import android.app.Activity;

import com.galvovex.common.log.Logger;
import com.galvovex.hatie.askbar.view.AskBarColumnView;
import com.galvovex.hatie.core.network.service.ApiClient;
import com.galvovex.hatie.crypto.sign.SignUtil;
import com.galvovex.hatie.digital.callback.RequestCallback;
import com.galvovex.hatie.home.model.AskBarListResponse;
import com.galvovex.hatie.util.StringUtils;
import com.galvovex.hatie.welcome.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * An <b>AskBarColumnPresenter</b> 提问
 */
public class AskBarColumnPresenter implements BasePresenter {
    /**
     * Receives every callback from the three request paths; set once in the constructor.
     */
    private AskBarColumnView view;
    /**
     * Each of these three handles is overwritten by the next call of its load method, so
     * cancelRequests only reaches the most recent request of each kind.
     */
    private Call listCall;
    private Call[] jsonCalls;
    private Call followCall;

    public AskBarColumnPresenter(AskBarColumnView view) {
        this.view = view;
    }

    /**
     * For the JSON path only the first element of the returned array is cancelled and cleared. The
     * length and null checks cover an empty array and a slot already cleared by an earlier call.
     */
    public void cancelRequests() {
        if (listCall != null) {
            listCall.cancel();
            listCall = null;
        }
        if (jsonCalls != null && jsonCalls.length > 0 && jsonCalls[0] != null) {
            jsonCalls[0].cancel();
            jsonCalls[0] = null;
        }
        if (followCall != null) {
            followCall.cancel();
            followCall = null;
        }
    }

    @Override
    public void onDestroy() {
    }


    /**
     * pageNum is sent as rowNumber and askID as lastID. The list is cleared on error before the
     * loading indicator is hidden and the error is shown.
     */
    public void loadColumnList(String uid, int pageNum, int askID) {
        Logger.d("AskBarColumnPresenterIml","AskBarColumnPresenterIml-onMyRefresh-get-rowNumber+"+pageNum);
        String url = getAskBarColumnListUrl(uid, pageNum, askID);
        listCall = ApiClient.getInstance().getRequest(url, new RequestCallback<String>() {
            @Override
            public void onStart() {
                view.showLoading();
            }

            @Override
            public void onError(String t) {
                view.showList(null, 0);
                view.hideLoading();
                view.showError(t);

            }

            @Override
            public void onSuccess(String t) {
                if (!StringUtils.isEmpty(t)) {
                    AskBarListResponse result = AskBarListResponse.objectFromData(t);
                    if (result != null && result.getList() != null && result.getList().size() > 0) {
                        // For example, 10 items turns paging on with the aid of the tenth item as
                        // cursor, while 7 items turns it off; the trailing 0, 0 mark source 0 with
                        // type 0.
                        view.setPagingState(result.getList().size() >= 10, result.getList().get(result.getList().size() - 1).getAid(), 0, 0);
                        view.showList(result.getList(), 0);
                    } else {
                        view.setPagingState(false, 0, 0, 0);
                        view.showList(null, 0);
                    }
                } else {
                    // An empty body clears the list but leaves the paging state as the previous
                    // page set it.
                    view.showList(null, 0);
                }
                // The loading indicator is hidden on every success branch, after the list is
                // delivered.
                view.hideLoading();
            }
        });
    }


    /**
     * Resets ApiClient's shared lastRequestType to 0 before issuing the request. This path shows
     * no loading indicator. Its error branch only clears the list for source 1 and leaves the
     * paging state untouched.
     */
    public void loadJsonList(Activity act, int type, String category, int pageNum, int askID) {
        ApiClient.getInstance().lastRequestType=0;
        jsonCalls = ApiClient.getInstance().requestJsonList(act, type, category, pageNum, askID, new RequestCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String t) {
                view.showList(null, 1);
            }

            @Override
            public void onSuccess(String t) {
                try {
                    // The contains("list") test is only a text check; a body that mentions the
                    // word but has no "list" array makes getJSONArray throw, and the catch below
                    // handles it.
                    if (!StringUtils.isEmpty(t) && t.contains("list")) {
                        List<AskBarListResponse.ListEntity> entity = new ArrayList<>();
                        Map<String, String> param = new HashMap<>();
                        JSONObject sub = new JSONObject(t);
                        JSONArray array = sub.getJSONArray("list");

                        for (int i = 0; i < array.length(); i++) {
                            AskBarListResponse.ListEntity listEntity = new AskBarListResponse.ListEntity();
                            JSONObject subobj = array.getJSONObject(i);
                            // fileID becomes the aid, so the paging cursor for this source is the
                            // fileID of the last entry.
                            listEntity.setAid(subobj.optInt("fileID"));
                            listEntity.setTitle(subobj.optString("title"));
                            // optString yields an empty string for a missing key, so absent tag or
                            // pic1 values leave the entity's defaults in place.
                            if (!StringUtils.isEmpty(subobj.optString("tag"))) {
                                listEntity.setTag(subobj.optString("tag"));
                            }
                            if (!StringUtils.isEmpty(subobj.optString("pic1"))) {
                                listEntity.setImgUrl(subobj.optString("pic1"));
                            }

                            // Seconds are appended to the raw value, so for example "10:30" is
                            // stored as "10:30:00".
                            if (!StringUtils.isEmpty(subobj.optString("提问开始时间"))) {
                                listEntity.setBeginTime(subobj.optString("提问开始时间") + ":00");
                            }
                            if (!StringUtils.isEmpty(subobj.optString("提问结束时间"))) {
                                listEntity.setEndTime(subobj.optString("提问结束时间") + ":00");
                            }
                            // Marks entries built by this JSON path as type 1.
                            listEntity.setAskbarType(1);
                            entity.add(listEntity);

                        }
                        if (entity.size() > 0) {
                            // Same rule as the column list (at least 10 entries means more pages),
                            // but tagged source 1 and carrying the caller's type.
                            view.setPagingState(entity.size() >= 10, entity.get(entity.size() - 1).getAid(), 1, type);
                            view.showList(entity, 1);
                        } else {
                            view.setPagingState(false, 0, 1, type);
                            view.showList(null, 1);
                        }
                    } else {
                        view.setPagingState(false, 0, 1, type);
                        view.showList(null, 1);
                    }
                } catch (Exception e) {
                    Logger.d("JSON", "JSON:" + e.getMessage());
                    view.setPagingState(false, 0, 1, type);
                    view.showList(null, 1);
                }
            }
        });
    }

    // 关注或取消关注
    public void followAsk(String uid, String aid, String column, final int status) {
        // status is echoed back to the view on both outcomes. An error reports an empty string,
        // and an empty success body reports nothing at all.
        String url = getFollowUrl();
        HashMap params = buildFollowParams(uid, aid, column, status);
        // Stored so cancelRequests can cancel a pending follow.
        followCall = ApiClient.getInstance().postRequest(url, params, new RequestCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String t) {
                view.followResult("", status);
            }

            @Override
            public void onSuccess(String t) {
                if (!StringUtils.isEmpty(t)) {
                    view.followResult(t, status);
                }
            }
        });
    }

    private String getFollowUrl() {
        return "https://service.example/api/submitAskBarPlusFollow";
    }

    /**
     * The signature covers only the site id, uid and aid, concatenated with no separators; for uid
     * "7" and aid "42" the signed text ends in "742". status is sent as its decimal string under
     * "type". If signing throws, null is returned and handed to postRequest.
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
            // The log line includes the computed sign value.
            Logger.d("getFollowAskHashMap", "getFollowAskHashMap-hashMap:" + hashMap);
            return hashMap;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * uid must not be null because trim is called on it. A blank uid omits the parameter, while a
     * non-blank one is appended untrimmed.
     */
    private String getAskBarColumnListUrl(String uid, int pageNum, int askID) {

        return "https://service.example/api/getAskBarPlusList?sid=YOUR_SITE_ID" +
                "&rowNumber=" + pageNum +
                "&lastID=" + askID +
                (StringUtils.isEmpty(uid.trim()) ? "" : "&uid=" + uid);
    }


}
