/*
 * Error-level logging with a caller-supplied tag; String.valueOf turns a null message into the
 * text "null".
 */
package com.cs.csgamesdk.util;

import android.util.Log;

/**
 * 带标签的日志
 */
public class L {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
