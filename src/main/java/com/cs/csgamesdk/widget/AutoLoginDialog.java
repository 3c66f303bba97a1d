/*
 * Dialog that announces a login with the last account and, 1.5 s after show, dismisses itself and
 * logs in that account with its stored username and password through a new LoginDialog. Pressing
 * switch dismisses it first and shows a LoginDialog instead; the delayed task checks isShowing, so
 * it then does nothing. setLastLoginAccount must be called before initViews, which reads the
 * account's username. The layout and view fields come from annotations.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.dialog.AbsDialog;
import com.cs.csgamesdk.dialog.LoginDialog;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

/**
 * 以上次的账号自动登录；1.5 秒内可切换账号。
 */
@Content("cs_dialog_auto_login")
public class AutoLoginDialog extends AbsDialog {

    @ViewField("tv_auto_login_msg")
    private TextView mTvMsg;

    private final Context mContext;
    /**
     * On the main looper, so the delayed login runs on the UI thread where dialogs can be created.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Account mAccount;
    private CSCallback<LoginResponse> mCallback;

    public AutoLoginDialog(Context context) {
        super(context, 0.6f, 0.45f);
        mContext = context;
    }

    public void setLastLoginAccount(Account account) {
        mAccount = account;
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    @Override
    protected void initViews() {
        mTvMsg.setText("正在以 " + mAccount.getUsername() + " 登录...");
    }

    @Override
    public void show() {
        super.show();
        // 1500 ms is the window in which the user can press switch before the automatic login
        // starts.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 已切换账号时不再自动登录
                if (isShowing()) {
                    // Dismissed before logging in, so this dialog leaves the screen while
                    // LoginDialog takes over.
                    dismiss();
                    LoginDialog dialog = new LoginDialog(mContext);
                    // Only the automatic path passes the SDK game params; the switch path does not
                    // set them.
                    dialog.setmGameParams(CSGameSDK.mGameParams);
                    dialog.setLoginCallback(mCallback);
                    dialog.login(mContext, mAccount.getUsername(), mAccount.getPassword());
                }
            }
        }, 1500);
    }

    @Click("btn_auto_login_switch")
    private void switchAccount(View v) {
        // Dismissing sets isShowing to false, so the pending automatic login sees it and skips.
        dismiss();
        LoginDialog dialog = new LoginDialog(mContext);
        dialog.setLoginCallback(mCallback);
        dialog.show();
    }
}
