/*
 * Debug and error logging under one fixed tag; String.valueOf maps a null message to the text
 * "null" so Log never receives null.
 */
package com.cs.csgamesdk.util;

import android.util.Log;

/**
 * SDK 日志
 */
public class LogUtil {

    private static final String TAG = "CSGameSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
