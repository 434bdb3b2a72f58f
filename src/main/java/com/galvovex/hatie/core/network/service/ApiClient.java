/*
 * Wraps a Retrofit service whose GET and form-encoded POST calls return response bodies as plain
 * strings. Each public request method builds an address against the current base, passes the call
 * to enqueue, and returns the Call so the caller can cancel it. enqueue calls onStart before
 * sending. It then reports onSuccess with the body for successful replies and onError with the
 * status code and message otherwise, and it drops failures of cancelled calls. Callers obtain the
 * client through getInstance, which rebuilds it whenever the base property changes.
 */
package com.galvovex.hatie.core.network.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galvovex.hatie.digital.callback.RequestCallback;
import com.galvovex.hatie.util.StringUtils;

import java.util.Map;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The one HTTP client. Addresses under {@link #DEFAULT_BASE} and relative paths go to the base
 * address that the system property "hatie.api.base" sets. Callbacks run on the main looper.
 */
public class ApiClient {
    public static final String DEFAULT_BASE = "https://service.example/api/";
    private static ApiClient instance;

    public int lastRequestType;
    private final String base;
    private final Service service;

    interface Service {
        @GET
        Call<String> get(@Url String url);

        @FormUrlEncoded
        @POST
        Call<String> post(@Url String url, @FieldMap Map<String, String> params);
    }

    private ApiClient(String base) {
        this.base = base;
        // Retrofit's callbacks are posted to the main looper, so onSuccess and onError may touch
        // views.
        Handler main = new Handler(Looper.getMainLooper());
        service = new Retrofit.Builder().baseUrl(base).callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        main.post(command);
                    }
                })
                .addConverterFactory(ScalarsConverterFactory.create()).build().create(Service.class);
    }

    public static synchronized ApiClient getInstance() {
        String base = System.getProperty("hatie.api.base", DEFAULT_BASE);
        // With the property unset, the default base is used. Changing the property at runtime
        // yields a new client on the next call.
        if (instance == null || !instance.base.equals(base)) {
            instance = new ApiClient(base);
        }
        return instance;
    }

    /**
     * With base B, DEFAULT_BASE + "comment" becomes B + "comment". Any other address containing
     * "://" passes through unchanged, and anything else, such as "getColumns", is appended to B.
     */
    private String resolve(String url) {
        if (url != null && url.startsWith(DEFAULT_BASE)) {
            return base + url.substring(DEFAULT_BASE.length());
        }
        return url != null && url.contains("://") ? url : base + url;
    }

    public Call<String> getRequest(String url, RequestCallback<String> callback) {
        return enqueue(service.get(resolve(url)), callback);
    }

    public Call<String> get(String url, RequestCallback<String> callback) {
        return getRequest(url, callback);
    }

    /**
     * path is relative to the base address.
     */
    public Call<String> getApiRequest(String path, RequestCallback<String> callback) {
        // Skips resolve, so the path is always appended to the base.
        return enqueue(service.get(base + path), callback);
    }

    public Call<String> postRequest(String url, Map<String, String> params, RequestCallback<String> callback) {
        return enqueue(service.post(resolve(url), params), callback);
    }

    public Call<String> getColumns(String cid, String uid, RequestCallback<String> callback) {
        // uid is only added when it is non-empty; for example, cid "5" with uid "" produces no
        // &uid part.
        return getApiRequest("getColumns?sid=YOUR_SITE_ID&cid=" + cid + (StringUtils.isEmpty(uid) ? "" : "&uid=" + uid), callback);
    }

    /**
     * The articles of one category (column) as a JSON list, paged like the ask-bar list.
     */
    public Call[] requestJsonList(Activity act, int type, String category, int pageNum, int askID, RequestCallback<String> callback) {
        // Records the type of the latest list request.
        lastRequestType = type;
        // pageNum is sent as rowNumber and askID as lastID; the single call is wrapped in an
        // array.
        return new Call[]{getApiRequest("getJsonList?sid=YOUR_SITE_ID&cid=" + category + "&rowNumber=" + pageNum + "&lastID=" + askID, callback)};
    }

    private Call<String> enqueue(Call<String> call, RequestCallback<String> callback) {
        // onStart runs on the calling thread, before the request is queued.
        callback.onStart();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> c, Response<String> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<String> c, Throwable t) {
                // Cancelling a call also lands here. It is not reported, so a cancelled request
                // never triggers onError.
                if (!c.isCanceled()) {
                    // String.valueOf turns a null throwable message into the text "null" instead
                    // of passing null on.
                    callback.onError(String.valueOf(t.getMessage()));
                }
            }
        });
        return call;
    }
}
