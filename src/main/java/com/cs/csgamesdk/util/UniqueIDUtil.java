/*
 * Returns a per-install device ID, created and saved on first use: the MD5 of the Android ID, or a
 * random UUID with its dashes removed when the Android ID is empty. Later calls return the stored
 * value.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.cs.csgamesdk.sdk.CSCallback;

import java.util.UUID;

/**
 * 设备唯一标识：生成一次后保存
 */
public class UniqueIDUtil {

    private static final String KEY = "cs_unique_id";

    /**
     * Synchronized so that two first-time callers cannot each generate and save a different ID.
     */
    public static synchronized String getUniqueId(Context context) {
        String id = (String) SharedPreferenceUtil.getPreference(context, KEY, "");
        if (TextUtils.isEmpty(id)) {
            // 优先由 androidId 生成，拿不到时用随机 UUID
            String androidId = DevicesUtil.getAndroidId(context);
            // Either choice yields 32 hex characters: the MD5 hex digest, or the 36-character UUID
            // minus its 4 dashes.
            id = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString().replace("-", "") : MD5.getMD5(androidId);
            SharedPreferenceUtil.savePreference(context, KEY, id);
        }
        return id;
    }

    /**
     * Wraps the synchronous lookup in a callback, reporting success with code 1 and the ID.
     */
    public static void getUniqueId(Context context, CSCallback<String> callback) {
        String id = getUniqueId(context);
        if (TextUtils.isEmpty(id)) {
            callback.onFailure();
        } else {
            callback.onSuccess(1, id);
        }
    }
}
