/*
 * Request outcome delivered on the main thread: the body, or a failure.
 */
package com.cs.csgamesdk.http.utils;

/**
 * 网络请求回调(主线程)
 */
public interface CSMasterHttpCallBack {

    void onResponse(String response);

    void onCancel();
}
