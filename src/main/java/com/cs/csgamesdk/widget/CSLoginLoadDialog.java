/*
 * Shows the saved username while an outside timer gets ready to log in automatically. Its one
 * action, switching account, closes this box and opens the account login dialog wired to the
 * game's callback.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.dialog.AbsDialog;
import com.cs.csgamesdk.dialog.LoginDialog;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

/**
 * CSGameSDK.login 自动登录前的"正在登录"提示；登录由调用方的计时器完成。
 */
@Content("cs_dialog_login_load")
public class CSLoginLoadDialog extends AbsDialog {

    @ViewField("tv_login_load_username")
    private TextView mTvUsername;

    private final Context mContext;
    private final String mUsername;
    private final CSCallback<LoginResponse> mCallback;

    public CSLoginLoadDialog(Context context, String username, CSCallback<LoginResponse> callback) {
        super(context, 0.6f, 0.45f);
        mContext = context;
        mUsername = username;
        mCallback = callback;
    }

    @Override
    protected void initViews() {
        mTvUsername.setText(mUsername);
    }

    // 关闭后调用方的计时器见 isShowing() 为 false，不再自动登录
    @Click("btn_login_load_switch")
    private void switchAccount(View v) {
        dismiss();
        // The callback is passed on unchanged, so a login made in the new dialog reaches the
        // game's original callback.
        LoginDialog dialog = new LoginDialog(mContext);
        dialog.setLoginCallback(mCallback);
        dialog.show();
    }
}
