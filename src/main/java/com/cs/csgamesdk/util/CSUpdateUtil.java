/*
 * Asks the server whether a newer build exists for the running version code and reports through
 * CSCallback. It gives a positive status with a URL when one is offered, status 0 with null when
 * nothing usable came back, and onFailure when the request itself failed.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查游戏更新：status 1 可选更新，2 强制更新
 */
public class CSUpdateUtil {

    public static void checkUpdate(Activity activity, String gameId, final CSCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("version_code", DevicesUtil.getVersionCode(activity));
        CS93GameSDKMasterAsyTask.newInstance().doPost(activity, Constant.CHECK_UPDATE, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    // Requires code 1 and a data object; any other response falls through to the
                    // status-0 result.
                    if (json.optInt("code") == 1 && data != null) {
                        int status = data.optInt("status");
                        String url = data.optString("url");
                        // Both a positive status and a non-empty url are needed. For example,
                        // status 2 with an empty url is still treated as no update.
                        if (status > 0 && !TextUtils.isEmpty(url)) {
                            callback.onSuccess(status, url);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.e("更新检查解析失败:" + e.getMessage());
                }
                // Parse errors also reach this line, so malformed JSON is reported as no update
                // rather than as a failure.
                callback.onSuccess(0, null);
            }

            @Override
            public void onCancel() {
                callback.onFailure();
            }
        });
    }
}
