/*
 * Posts a like for an article and reports the parsed result through the caller's callback. The
 * response is converted to an EventResponse; only a non-null response with success set counts as
 * success.
 */
package com.galvovex.hatie.newsdetail.model;

import com.alibaba.fastjson.JSON;
import com.galvovex.hatie.bean.EventResponse;
import com.galvovex.hatie.core.network.service.ApiClient;
import com.galvovex.hatie.digital.callback.RequestCallback;

import java.util.HashMap;

/**
 * Sends a like to the server, which raises the article's countPraise.
 */
public class PraiseApi {
    /**
     * Created eagerly, so every caller shares one instance.
     */
    private static final PraiseApi instance = new PraiseApi();

    public static PraiseApi getInstance() {
        return instance;
    }

    /**
     * All values are sent as form fields along with the site id.
     */
    public void praise(String fileId, String type, String eventType, String channel, RequestCallback<EventResponse> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", "YOUR_SITE_ID");
        params.put("id", fileId);
        params.put("type", type);
        params.put("eventType", eventType);
        params.put("channel", channel);
        ApiClient.getInstance().postRequest(ApiClient.DEFAULT_BASE + "praise", params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String json) {
                EventResponse response = JSON.parseObject(json, EventResponse.class);
                if (response != null && response.success) {
                    callback.onSuccess(response);
                } else {
                    // Reached for an unparsable or unsuccessful response; the argument may be
                    // null.
                    callback.onFail(response);
                }
            }

            @Override
            public void onFail(String json) {
                // A failed request always gives the caller null, so callers must handle a null
                // response.
                callback.onFail(null);
            }
        });
    }
}
