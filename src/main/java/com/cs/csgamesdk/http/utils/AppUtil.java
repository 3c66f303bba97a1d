/*
 * Reports one user action to the behavior endpoint. appBehavior gathers the game id, a device id
 * and the current username into a form, posts it without a loading dialog and only logs the result
 * in either case.
 */
package com.cs.csgamesdk.http.utils;

import android.content.Context;

import com.cs.csgamesdk.application.CSApplication;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户行为上报
 */
public class AppUtil {

    public static void appBehavior(String type, String desc, String ext) {
        // Uses the application context, so no Activity is needed, but CSApplication.application
        // must already be set because the game id lookup reads assets through it.
        Context context = CSApplication.application;
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", CommonUtil.getGameId(context));
        params.put("type", type);
        params.put("desc", desc);
        params.put("ext", ext);
        // A missing user name is sent as an empty string, so the field is always present.
        params.put("username", CSGameSDK.userName == null ? "" : CSGameSDK.userName);
        params.put("device", UniqueIDUtil.getUniqueId(context));
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.APP_BEHAVIOR, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("appBehavior:" + response);
            }

            @Override
            public void onCancel() {
                LogUtil.e("appBehavior 上报失败");
            }
        });
    }
}
