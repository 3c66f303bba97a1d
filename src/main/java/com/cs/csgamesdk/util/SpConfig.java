/*
 * Persists whether the user checked the agreement box under one key; reading returns false when it
 * was never stored.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * 用户协议勾选状态
 */
public class SpConfig {

    private static final String KEY_PROTOCOL_STATE = "cs_protocol_state";

    public static boolean getProtocolState(Context context) {
        return (Boolean) SharedPreferenceUtil.getPreference(context, KEY_PROTOCOL_STATE, false);
    }

    public static void storeProtocolState(Context context, boolean checked) {
        SharedPreferenceUtil.savePreference(context, KEY_PROTOCOL_STATE, checked);
    }
}
