/*
 * Single hook reporting whether an update exists; the boxed Boolean may be null.
 */
package com.cs.csgamesdk.sdk;

/**
 * 检查更新结果
 */
public interface UpdateCallback {

    void hasUpdate(Boolean hasUpdate);
}
