/*
 * Result callback whose status carries a code and whose data carries a payload of type T.
 */
package com.cs.csgamesdk.sdk;

/**
 * 游戏方回调(登录、支付、退出、更新)
 */
public interface CSCallback<T> {

    void onSuccess(int status, T data);

    void onFailure();
}
