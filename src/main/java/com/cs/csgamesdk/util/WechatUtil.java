/*
 * Registers the app with WeChat using WX_APPID from the manifest meta-data, skipping registration
 * when that value is empty, and logs whether it succeeded.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.cs.stub.wechat.WechatApi;

/**
 * 向微信注册应用（manifest 中的 WX_APPID）
 */
public class WechatUtil {

    public static void regToWx(Context context) {
        String appId = String.valueOf(CommonUtil.getMetaValueByKey(context, "WX_APPID", ""));
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        boolean ok = WechatApi.register(context, appId);
        LogUtil.d("微信注册:" + ok);
    }
}
