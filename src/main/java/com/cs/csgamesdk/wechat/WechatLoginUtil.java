/*
 * Starts WeChat authorization and reports through WechatLoginCallback: success delivers a map with
 * the auth code under "code", while cancel and error each go to their own callback. When WeChat is
 * not installed, it shows a toast and reports failure without calling authorize.
 */
package com.cs.csgamesdk.wechat;

import android.content.Context;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.stub.wechat.WechatApi;

import java.util.HashMap;

/**
 * 微信授权登录：拿到授权 code 后交给调用方去服务器登录
 */
public class WechatLoginUtil {

    public static void doWechatLogin(Context context, CSCallback<LoginResponse> callback, final WechatLoginCallback wechatCallback) {
        // Tested before authorize, so the missing-client failure is reported synchronously.
        if (!isWXInstalled()) {
            CommonUtil.showToast(context, "您还未安装微信客户端");
            wechatCallback.onLoginWechatFailed();
            return;
        }
        WechatApi.authorize(context, new WechatApi.AuthListener() {
            @Override
            public void onCode(String code) {
                // The code is put in a map under "code" to fit WechatLoginCallback's result type.
                HashMap<String, String> result = new HashMap<>();
                result.put("code", code);
                wechatCallback.onLoginWechatSuccess(result);
            }

            @Override
            public void onCancel() {
                LogUtil.d("微信授权取消");
                wechatCallback.onLoginWechatCancel();
            }

            @Override
            public void onError() {
                LogUtil.e("微信授权失败");
                wechatCallback.onLoginWechatFailed();
            }
        });
    }

    public static boolean isWXInstalled() {
        return WechatApi.isInstalled();
    }
}
