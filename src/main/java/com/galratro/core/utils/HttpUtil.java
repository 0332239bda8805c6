/*
 * Sends form POSTs through one shared OkHttpClient. The call is enqueued, so post returns at once
 * and the Callback runs later on OkHttp's worker thread.
 */
package com.galratro.core.utils;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtil {
    private static final HttpUtil sInstance = new HttpUtil();
    private final OkHttpClient mClient = new OkHttpClient();

    public static HttpUtil getInstance() {
        return sInstance;
    }

    /**
     * Posts the params as a form. When the system property zk.server is set, the request goes to
     * that server instead, keeping the URL's path.
     */
    public void post(String url, Map<String, Object> params, Callback callback) {
        String server = System.getProperty("zk.server");
        if (server != null) {
            // Only the path is kept from the given URL; the scheme, host and any query are
            // replaced by the property's value, with e.g. the path /api/v1/account/login appended
            // to it.
            url = server + HttpUrl.get(url).encodedPath();
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each value is sent as its String.valueOf text, so ts goes as digits and a null value
            // as the text null.
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        mClient.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }
}
