/*
 * Callback pair for the background POST helper: either the parsed JSON body or an error text.
 */
package com.cs.csgamesdk.util;

import org.json.JSONObject;

/**
 * sendPostRequest 的回调
 */
public interface HttpCallbackListener {

    void callbackSuccess(JSONObject jsonObject);

    void callbackError(String error);
}
