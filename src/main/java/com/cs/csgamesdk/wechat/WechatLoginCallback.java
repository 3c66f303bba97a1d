/*
 * Outcome of WeChat authorization: a map holding the auth code on success, or a cancel or failure
 * signal.
 */
package com.cs.csgamesdk.wechat;

import java.util.HashMap;

/**
 * 微信授权结果
 */
public interface WechatLoginCallback {

    void onLoginWechatSuccess(HashMap<String, String> result);

    void onLoginWechatCancel();

    void onLoginWechatFailed();
}
