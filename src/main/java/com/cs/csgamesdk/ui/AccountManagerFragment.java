/*
 * Declares only the listener that account management uses to signal a logout.
 */
package com.cs.csgamesdk.ui;

/**
 * 账号管理
 */
public class AccountManagerFragment {

    /** 注销账号时回调 */
    public interface AccountManagerListener {
        void onLogoutListener();
    }
}
