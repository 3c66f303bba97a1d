/*
 * Runs a form POST off the main thread and delivers the outcome back on it. doPost optionally
 * shows a blocking dialog, copies the parameters and sends them through HttpUtil.post on a shared
 * thread pool. It then posts a task to the main looper that closes the dialog and calls exactly
 * one of onResponse or onCancel.
 */
package com.cs.csgamesdk.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步表单 POST：子线程请求，主线程回调，loadingMsg 不为空时显示加载框
 */
public class CS93GameSDKMasterAsyTask {

    /**
     * A cached pool creates threads on demand and reuses idle ones, so concurrent requests each
     * get a thread with no fixed upper limit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static CS93GameSDKMasterAsyTask newInstance() {
        return new CS93GameSDKMasterAsyTask();
    }

    public void doPost(Context context, final String url, Map params, String loadingMsg, final CSMasterHttpCallBack callBack) {
        ProgressDialog dialog = null;
        // 加载框只能挂在 Activity 上
        if (!TextUtils.isEmpty(loadingMsg) && context instanceof Activity) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(loadingMsg);
            dialog.setCancelable(false);
            dialog.show();
        }
        final ProgressDialog loading = dialog;
        // The caller's map is copied before the background thread starts, so later changes by the
        // caller do not reach the request. A null params map throws here, on the calling thread.
        final Map<String, Object> body = new HashMap<String, Object>(params);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    response = HttpUtil.post(url, body);
                } catch (Exception e) {
                    LogUtil.e("请求失败 " + url + " : " + e);
                }
                final String result = response;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The isShowing check skips dismissing a dialog that is no longer on
                        // screen.
                        if (loading != null && loading.isShowing()) {
                            loading.dismiss();
                        }
                        if (callBack == null) {
                            return;
                        }
                        if (result == null) {
                            callBack.onCancel();
                        } else {
                            callBack.onResponse(result);
                        }
                    }
                });
            }
        });
    }
}
