/*
 * Runs a POST on a new thread for each call, parses the response body as a JSON object and reports
 * through the listener on that same background thread.
 */
package com.cs.csgamesdk.util;

import org.json.JSONObject;

import java.util.Map;

/**
 * 子线程 POST 并把返回解析为 JSON(回调在子线程)
 */
public class HttpUtil {

    public static void sendPostRequest(final String url, final Map<String, Object> params, final HttpCallbackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.callbackSuccess(new JSONObject(com.cs.csgamesdk.http.HttpUtil.post(url, params)));
                } catch (Exception e) {
                    // Any failure, including a body that is not a JSON object, arrives here as the
                    // exception's toString; an exception thrown inside callbackSuccess also lands
                    // here.
                    listener.callbackError(e.toString());
                }
            }
        }).start();
    }
}
