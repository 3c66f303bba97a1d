/*
 * Runs every login type through one path: password, mobile captcha, saved-session token, WeChat
 * code and one-key token. Each builds a parameter map and goes to post, which parses the reply as
 * LoginResponse. Code "1" runs loginSuccess, which fills the LoginResponse singleton and
 * CSGameSDK's static login fields, writes session data to preferences, reports the event, notifies
 * the SDK, closes this dialog and any stored mobile dialog, and calls the game's callback. Any
 * other reply, or a cancelled request, runs loginFailed, which shows a toast and reshows this
 * dialog outside mobile login. The dialog also works without being shown, as RegisterDialog uses
 * it.
 */
package com.cs.csgamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

@Content("cs_dialog_login")
public class LoginDialog extends AbsDialog {

    @ViewField("et_account")
    private EditText mEtAccount;
    @ViewField("et_password")
    private EditText mEtPassword;

    /**
     * The game's login callback. It is handed on to the register and mobile dialogs so that
     * whichever one finishes reports to the same game callback; back fires its onFailure.
     */
    private CSCallback<LoginResponse> mLoginCallback;
    /**
     * When this is null or has an empty id, gameId falls back to CommonUtil.getGameId.
     */
    private GameParams mGameParams;
    /**
     * When true, login treats user and pwd as mobile number and captcha, and loginFailed no longer
     * reshows this dialog.
     */
    private boolean isMobileLogin;
    // 手机登录框，登录成功后关闭
    private Dialog mMobileDialog;
    private Context mContext;

    public LoginDialog(Context context) {
        super(context, 0.8240741f);
        mContext = context;
    }

    public void setLoginCallback(CSCallback<LoginResponse> callback) {
        mLoginCallback = callback;
    }

    /**
     * Writes the same field as setLoginCallback.
     */
    public void setCallback(CSCallback<LoginResponse> callback) {
        mLoginCallback = callback;
    }

    public void setmGameParams(GameParams gameParams) {
        mGameParams = gameParams;
    }

    public void setIsMobileLogin(boolean mobileLogin) {
        isMobileLogin = mobileLogin;
    }

    /**
     * Only stores the dialog. loginSuccess dismisses it later if it is still showing.
     */
    public void disMissMobileDailog(Dialog dialog) {
        mMobileDialog = dialog;
    }

    @Override
    protected void initViews() {
        // Prefills from the last account saved under "cslogin". Only password logins stored a real
        // password there; other types stored an empty one, so the password field may start blank.
        Account account = CommonUtil.getLastAccountFormGameid(mContext, "cslogin");
        if (account != null) {
            mEtAccount.setText(account.getUsername());
            mEtPassword.setText(account.getPassword());
        }
    }

    @Click("btn_login")
    private void loginClick(View v) {
        passwordLogin(mContext, mEtAccount.getText().toString().trim(), mEtPassword.getText().toString().trim());
    }

    @Click("tv_forget_pwd")
    private void forget(View v) {
        // 保存的手机号只属于最后登录的账号，其他账号不带出
        String account = mEtAccount.getText().toString().trim();
        // The comparison is exact after trimming, so any other spelling of the last username gets
        // no number.
        String mobile = account.equals(SharedPreferenceUtil.getPreference(mContext, "userName", "")) ? (String) SharedPreferenceUtil.getPreference(mContext, "mobile", "") : "";
        new MobileFindDialog(getContext(), mobile, account).show();
    }

    @Click("tv_register")
    private void register(View v) {
        // This dialog closes first so only the register dialog is on screen; the game callback
        // moves with it.
        dismiss();
        RegisterDialog dialog = new RegisterDialog(getContext());
        dialog.setLoginCallback(mLoginCallback);
        dialog.show();
    }

    @Click("tv_mobile_login")
    private void mobileLogin(View v) {
        dismiss();
        MobileLoginDialog dialog = new MobileLoginDialog(getContext());
        dialog.setLoginCallback(mLoginCallback);
        dialog.show();
    }

    /**
     * 手机登录(setIsMobileLogin(true))：user 为手机号，pwd 为验证码；"" 和 "" 用保存的会话登录；其余为账号密码登录
     */
    public void login(Context context, String user, String pwd) {
        // Mobile mode is checked first, so it wins even with empty inputs: an empty number and
        // captcha are posted instead of a token login. With mobile mode off, login(ctx, "", "")
        // posts the saved accessToken and login_type to TOKEN_LOGIN.
        if (isMobileLogin) {
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", user);
            params.put("captcha_code", pwd);
            params.put("game_id", gameId(context));
            post(context, Constant.MOBILE_LOGIN, params, "mobile", user, "");
        } else if (TextUtils.isEmpty(user) && TextUtils.isEmpty(pwd)) {
            String type = (String) SharedPreferenceUtil.getPreference(context, "login_type", "");
            Map<String, Object> params = new HashMap<>();
            params.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
            params.put("login_type", type);
            params.put("game_id", gameId(context));
            // The saved login_type is passed back as the type, so loginSuccess writes the same
            // type again. Phone is null, so the phone preferences are left as they are.
            post(context, Constant.TOKEN_LOGIN, params, type, null, "");
        } else {
            passwordLogin(context, user, pwd);
        }
    }

    /**
     * Only the "code" entry of result is sent; any other keys are ignored.
     */
    public void wechatLogin(Context context, HashMap<String, String> result) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", result.get("code"));
        params.put("game_id", gameId(context));
        post(context, Constant.WECHAT_LOGIN, params, "wechat", null, "");
    }

    // 一键登录：号码以服务器返回的 data.mobile 为准
    public void onekeyLogin(Context context, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("game_id", gameId(context));
        // An empty phone tells loginSuccess to take the number from data.mobile for
        // phone_login_account.
        post(context, Constant.ONEKEY_LOGIN, params, "mobile", "", "");
    }

    /**
     * Both fields are checked here, so an empty field stops with a toast and no request. For
     * example, login(ctx, "abc", "") skips the token branch because user is not empty, and stops
     * at the password toast.
     */
    private void passwordLogin(Context context, String user, String pwd) {
        if (TextUtils.isEmpty(user)) {
            CommonUtil.showToast(context, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            CommonUtil.showToast(context, "请输入密码");
            return;
        }
        // The device id falls back to UniqueIDUtil when the IMEI is empty.
        String imei = DeviceManager.getInstance().getImei(context);
        if (TextUtils.isEmpty(imei)) {
            imei = UniqueIDUtil.getUniqueId(context);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("username", user);
        params.put("password", pwd);
        params.put("game_id", gameId(context));
        params.put("device_imei", imei);
        // Only this path passes the password on, and loginSuccess stores it only for the type
        // "password".
        post(context, Constant.LOGIN, params, "password", null, pwd);
    }

    private String gameId(Context context) {
        if (mGameParams != null && !TextUtils.isEmpty(mGameParams.getGameId())) {
            return mGameParams.getGameId();
        }
        return CommonUtil.getGameId(context);
    }

    /**
     * phone: null 表示不是手机登录；"" 表示一键登录（取 data.mobile）；否则为手机号
     */
    private void post(final Context context, String url, Map<String, Object> params, final String type,
                      final String phone, final String pwd) {
        // The reply is parsed with fastjson, and success is tested by comparing code with the
        // string "1".
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, url, params, "正在登录...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("login response:" + response);
                LoginResponse parsed = JSON.parseObject(response, LoginResponse.class);
                if ("1".equals(parsed.getCode())) {
                    loginSuccess(context, parsed.getData(), type, phone, pwd);
                } else {
                    loginFailed(context, parsed.getMsg());
                }
            }

            @Override
            public void onCancel() {
                loginFailed(context, "网络异常，请稍后重试");
            }
        });
    }

    private void loginSuccess(Context context, LoginResponse.LoginResponseData data, String type, String phone, String pwd) {
        // The singleton is updated first, so the callback at the end and later SDK calls see the
        // new user.
        LoginResponse.getInstance().setData(data);
        CSGameSDK.isLogined = true;
        CSGameSDK.user_id = data.getUser_id();
        CSGameSDK.userName = data.getUsername();

        // The login_type and accessToken written here are what the empty-credential branch of
        // login reads back. fromLogout is reset to "false" on every success.
        SharedPreferenceUtil.savePreference(context, "login_type", type);
        SharedPreferenceUtil.savePreference(context, "accessToken", data.getAccess_token());
        SharedPreferenceUtil.savePreference(context, "userName", data.getUsername());
        SharedPreferenceUtil.savePreference(context, "is_real_name", data.getIs_real_name());
        SharedPreferenceUtil.savePreference(context, "cs_user_age", Integer.valueOf(data.getAge()));
        SharedPreferenceUtil.savePreference(context, "fromLogout", "false");
        // Only password logins keep the password. Every other type records the account under
        // "cslogin" with an empty password.
        if ("password".equals(type)) {
            SharedPreferenceUtil.savePreference(context, "loginpassword", pwd);
            CommonUtil.updateLoginAccount(context, data.getUsername(), pwd, "cslogin");
        } else {
            CommonUtil.updateLoginAccount(context, data.getUsername(), "", "cslogin");
        }
        // Password, token and WeChat logins pass a null phone and skip this block. A one-key login
        // passes "", so data.mobile is stored; a mobile login stores the number that was typed.
        if (phone != null) {
            SharedPreferenceUtil.savePreference(context, "phone_login_account", TextUtils.isEmpty(phone) ? data.getMobile() : phone);
            SharedPreferenceUtil.savePreference(context, "mobile_user", data.getUsername());
        }
        // The server's number is preferred, then the phone that was passed in, and "" when both
        // are missing, as for a password login on an account with no bound number. forget() reads
        // this value back only for the last username.
        String mobile = TextUtils.isEmpty(data.getMobile()) ? phone : data.getMobile();
        SharedPreferenceUtil.savePreference(context, "mobile", mobile == null ? "" : mobile);

        Map<String, Object> ext = new HashMap<>();
        ext.put("uid", data.getUser_id());
        ext.put("username", data.getUsername());
        ext.put("login_type", type);
        // The failure path reports the same event name with status 1 instead of 0.
        ReportCenterManager.getInstance().reportEvent(new EventItem(424, "login_success", 0, "", type, true), ext);
        CSMediaUtil.getInstance().onLogin(context, type, data.getUser_id());

        CSGameSDK.defaultSDK().gameOnline(context, true);
        CSGameSDK.defaultSDK().checkLogin();

        // The dialog may never have been shown (token, WeChat, or after registering), so it is
        // dismissed only when it is on screen.
        if (isShowing()) {
            dismiss();
        }
        if (mMobileDialog != null && mMobileDialog.isShowing()) {
            mMobileDialog.dismiss();
        }
        if (mLoginCallback != null) {
            // Success always reports status 1 together with the shared singleton.
            mLoginCallback.onSuccess(1, LoginResponse.getInstance());
        }
    }

    private void loginFailed(Context context, String msg) {
        CommonUtil.showToast(context, msg);
        ReportCenterManager.getInstance().reportEvent(new EventItem(424, "login_success", 1, "", msg, true), null);
        // 手机登录失败时留在手机登录框；其余情况显示账号登录框，便于重试
        if (!isMobileLogin && !isShowing()) {
            // This shows the dialog even when the login started without it, such as a failed token
            // or WeChat login, so the user can retry by password.
            show();
        }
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
