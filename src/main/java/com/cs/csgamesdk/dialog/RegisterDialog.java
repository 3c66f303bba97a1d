/*
 * Account registration dialog. RegisterRequest sends the account and password. On code "1" the
 * dialog reports the registration, logs the new account in through a LoginDialog that is never
 * shown, and closes. Any other code shows the server's message. Back reports failure to the game
 * callback, and the login link swaps back to a shown LoginDialog that carries the same callback.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.RegisterRequest;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

@Content("cs_dialog_register")
public class RegisterDialog extends AbsDialog {

    @ViewField("et_reg_account")
    private EditText mEtAccount;
    @ViewField("et_reg_password")
    private EditText mEtPassword;

    private CSCallback<LoginResponse> mLoginCallback;
    private Context mContext;

    public RegisterDialog(Context context) {
        super(context, 0.8240741f);
        mContext = context;
    }

    public void setLoginCallback(CSCallback<LoginResponse> callback) {
        mLoginCallback = callback;
    }

    @Override
    protected void initViews() {
        // Focus starts in the account field.
        mEtAccount.requestFocus();
    }

    @Click("btn_register")
    private void register(View v) {
        final String user = mEtAccount.getText().toString().trim();
        final String pwd = mEtPassword.getText().toString().trim();
        // 格式不对时 RegisterRequest 自己提示，不会回调
        RegisterRequest.register(mContext, user, pwd, true, 0, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // Parsed as the generic Response, since only code and msg are read.
                Response data = JSON.parseObject(response, Response.class);
                if ("1".equals(data.getCode())) {
                    CSMediaUtil.getInstance().onRegister(mContext, "password");
                    ReportCenterManager.getInstance().reportEvent(new EventItem(425, "register_success", 0, "", user, true), null);
                    // 注册成功后直接用新账号登录
                    LoginDialog d = new LoginDialog(mContext);
                    // Uses the SDK's init params for the game id. If they are null, LoginDialog
                    // falls back to CommonUtil.getGameId.
                    d.setmGameParams(CSGameSDK.mGameParams);
                    d.setLoginCallback(mLoginCallback);
                    // Both fields are non-empty and mobile mode is off, so this takes the password
                    // path. If that login fails, loginFailed shows this new LoginDialog so the
                    // user can retry.
                    d.login(mContext, user, pwd);
                    // This dialog closes as soon as the login request is sent, without waiting for
                    // its reply.
                    dismiss();
                } else {
                    CommonUtil.showToast(mContext, data.getMsg());
                }
            }

            @Override
            public void onCancel() {
                CommonUtil.showToast(mContext, "网络异常，请稍后重试");
            }
        });
    }

    @Click("tv_go_login")
    private void goLogin(View v) {
        // Closes before the login dialog appears so only one is on screen; the game callback
        // carries over.
        dismiss();
        LoginDialog dialog = new LoginDialog(getContext());
        dialog.setLoginCallback(mLoginCallback);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports onFailure to the game first, then the key still goes to the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLoginCallback != null) {
                mLoginCallback.onFailure();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
