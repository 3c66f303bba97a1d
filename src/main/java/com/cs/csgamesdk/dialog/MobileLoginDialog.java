/*
 * Presents the phone-and-SMS-code login screen and routes the user to the other login paths.
 * initViews fills in the last phone number and the saved agreement state, and shows or hides the
 * one-key, WeChat and register entries based on configuration and stored flags. Sending a code
 * posts the number with a seconds timestamp and reports both the request and its outcome. Logging
 * in hands the number and code to a LoginDialog, which makes the actual request. Every route to
 * another dialog or flow passes along the same login callback, and WeChat and phone login proceed
 * only when the agreement checkbox is ticked.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.OnekeyLoginSDKUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.util.annotations.CheckedChange;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.wechat.WechatLoginCallback;
import com.cs.csgamesdk.wechat.WechatLoginUtil;
import com.cs.csgamesdk.widget.Agreement;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Content("cs_dialog_mobile_login")
public class MobileLoginDialog extends AbsDialog {

    @ViewField("et_mobile")
    private EditText mEtMobile;
    @ViewField("et_code")
    private EditText mEtCode;
    @ViewField("tv_mobile_auth_code")
    private Button mBtnCode;
    @ViewField("cbx_register_jq_procotol")
    private CheckBox mCheckBox;
    @ViewField("ll_account_login")
    private LinearLayout ll_account_login;
    @ViewField("ll_register_oneKey")
    private LinearLayout ll_register_oneKey;
    @ViewField("ll_wechat_login")
    private LinearLayout ll_wechat_login;
    @ViewField("ll_login_bts")
    private LinearLayout ll_login_bts;
    @ViewField("ll_login_register")
    private LinearLayout ll_login_register;

    /**
     * Countdown on the code button: 60000 ms in 1000 ms steps. It is created once in initViews and
     * started only when the server confirms a send.
     */
    private AuthCodeTimer mTimer;
    /**
     * Result sink supplied by the caller. It may be null, so each direct onFailure call here is
     * guarded; the click handlers forward it unchanged to the dialogs and flows they open.
     */
    private CSCallback<LoginResponse> mLoginCallback;

    private Context mContext;

    public MobileLoginDialog(Context context) {
        super(context, 0.8240741f);
        mContext = context;
    }

    /**
     * Should be set before the dialog is used, because the handlers read the field at click time.
     */
    public void setLoginCallback(CSCallback<LoginResponse> callback) {
        mLoginCallback = callback;
    }

    @Override
    protected void initViews() {
        if (mTimer == null) {
            mTimer = new AuthCodeTimer(60000, 1000, mBtnCode);
        }
        // Prefills the number of the last phone login, which LoginDialog saves on success.
        String phone = (String) SharedPreferenceUtil.getPreference(mContext, "phone_login_account", "");
        if (phone != null) {
            mEtMobile.setText(phone);
        }

        // The checkbox starts from the stored agreement state, and protocolChecked writes each
        // change back.
        mCheckBox.setChecked(SpConfig.getProtocolState(mContext));

        // One-key login stays visible only when the SDK switch is on and the stored cs_has_sim
        // flag is true; a missing flag reads as false and hides it.
        if(!OnekeyLoginSDKUtil.OPEN || !(boolean) SharedPreferenceUtil.getPreference(getContext(),"cs_has_sim",false)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            //不支持一键登录
            ll_register_oneKey.setVisibility(View.GONE);
            // With the one-key entry gone, the account-login entry gets wrap-content size and is
            // centred vertically.
            ll_account_login.setLayoutParams(params);
        }

        //根据配置显示或隐藏微信登录
        if(CSGameSDK.hasWechatLogin){
            ll_wechat_login.setVisibility(View.VISIBLE);
        }else {
            ll_wechat_login.setVisibility(View.GONE);
        }

        ReportCenterManager.getInstance().reportEvent(new EventItem(422, "login_popup", 0, "", "手机登录", true), null);

        // A capr build value of exactly "1" hides the register entry; any other value, or none,
        // shows it.
        boolean capr = "1".equals(DevicesUtil.loadGradleConfig(mContext, "capr"));
        ll_login_register.setVisibility(capr ? View.GONE : View.VISIBLE);

        setLoginButtons(ll_login_bts);
    }

    @Click("tv_mobile_auth_code")
    private void sendCode(View view) {
        goAuthCode();
    }

    @Click("tv_login_register")
    private void register(View view) {
        // Dismisses first, then opens the register dialog with the same callback so the result
        // still reaches the caller.
        dismiss();
        RegisterDialog dialog = new RegisterDialog(getContext());
        dialog.setLoginCallback(mLoginCallback);
        dialog.show();
    }

    @Click("tv_account_login")
    private void account(View view) {
        dismiss();
        // Switches to account login and hands the same callback along.
        LoginDialog dialog = new LoginDialog(getContext());
        dialog.setLoginCallback(mLoginCallback);
        dialog.show();
    }

    @Click("ll_wechat_login")
    private void wechatLogin(View v) {
        // WeChat login is blocked until the agreement is ticked; nothing is reported in that case.
        if (!mCheckBox.isChecked()) {
            CommonUtil.showToast(mContext, "请先同意用户协议");
            return;

        }
        Map<String, Object> eventExt = new HashMap<>();
        eventExt.put("nickname","");
        eventExt.put("login_type","微信登录");
        eventExt.put("phone","");
        ReportCenterManager.getInstance().reportEvent(new EventItem(423, "login_click", 0, "","微信登录", true), eventExt);

        // On success, a new LoginDialog on the SDK's global context completes the server login
        // with the WeChat result, and this dialog closes. Cancel and failure report onFailure and
        // leave this dialog open.
        WechatLoginUtil.doWechatLogin(mContext, mLoginCallback, new WechatLoginCallback() {
            @Override
            public void onLoginWechatSuccess(HashMap<String, String> result) {
                LoginDialog loginDialog = new LoginDialog(CSGameSDK.mContext);
                loginDialog.setmGameParams(CSGameSDK.mGameParams);
                loginDialog.setCallback(mLoginCallback);
                loginDialog.setLoginCallback(mLoginCallback);
                loginDialog.wechatLogin(CSGameSDK.mContext, result);
                dismiss();
            }

            @Override
            public void onLoginWechatCancel() {
                if(mLoginCallback!=null){
                    mLoginCallback.onFailure();
                }
            }

            @Override
            public void onLoginWechatFailed() {
                if(mLoginCallback!=null){
                    mLoginCallback.onFailure();
                }
            }
        });
        //如果没有安装微信关闭当前页面
        if(!WechatLoginUtil.isWXInstalled()){
            dismiss();
        }
    }

    /**
     * 一键登录
     */
    @Click("tv_register_oneKey")
    private void oneKey(View v) {
        // No agreement check applies here. The dialog closes before the one-key flow starts, and
        // that flow receives the callback.
        dismiss();
        AppUtil.appBehavior("2", "点一键登录", "");
        OnekeyLoginSDKUtil.openLoginActivity(getContext(), mLoginCallback);
    }

    @Click({"tv_register_jq_protocol", "tv_register_ys_protocol"})
    private void protocol(View view) {
        // Defaults to the user-agreement type. A label containing 隐私 switches the type, so tapping
        // the privacy link opens Agreement with type ysxy.
        String type = "yhxy";
        String value = ((TextView) view).getText().toString();
        if (value.contains("隐私")) {
            type = "ysxy";
        }
        showNoticeDialog(type);
    }

    @Click("iv_login_kefu")
    private void service(View v) {
        Intent intent = new Intent(mContext, CSServerActivity.class);
        mContext.startActivity(intent);
    }

    @CheckedChange("cbx_register_jq_procotol")
    private void protocolChecked(CompoundButton view, boolean checked) {
        SpConfig.storeProtocolState(mContext, checked);
    }

    @Click("btn_login")
    private void mobileLogin(View v) {
        if (!mCheckBox.isChecked()) {
            CommonUtil.showToast(mContext, "请先同意用户协议");
            return;
        }
        Map<String, Object> eventExt = new HashMap<>();
        // The click is reported before the code is validated, so attempts with invalid codes are
        // recorded too.
        eventExt.put("nickname",mEtMobile.getText().toString());
        eventExt.put("login_type","手机登录");
        eventExt.put("phone",mEtMobile.getText().toString());
        ReportCenterManager.getInstance().reportEvent(new EventItem(423, "login_click", 0, "","手机登录" + mEtMobile.getText().toString(), true), eventExt);

        AppUtil.appBehavior("11", "点手机登录", mEtMobile.getText().toString());
        String authCode = mEtCode.getText().toString();
        if (!CommonUtil.checkAuthCode(mContext, authCode)) {
            return;
        }

        // The login request itself is made by a LoginDialog flagged as mobile login. This dialog
        // is passed to disMissMobileDailog rather than dismissed here.
        LoginDialog loginDialog = new LoginDialog(mContext);
        loginDialog.setmGameParams(CSGameSDK.mGameParams);
        loginDialog.setLoginCallback(mLoginCallback);
        loginDialog.setIsMobileLogin(true);
        loginDialog.login(mContext, mEtMobile.getText().toString(), authCode);
        loginDialog.disMissMobileDailog(this);
    }

    private void showNoticeDialog(String type) {
        Intent intent = new Intent();
        intent.setClass(getContext(), Agreement.class);
        intent.putExtra("type", type);
        getContext().startActivity(intent);
    }

    private void goAuthCode() {
        AppUtil.appBehavior("3", "点发送短信", mEtMobile.getText().toString());
        final String mobile = mEtMobile.getText().toString();
        // The request event is reported before the number check, so invalid numbers are counted
        // too; only a valid number reaches the SMS endpoint.
        ReportCenterManager.getInstance().reportEvent(new EventItem(192, "mobile_login_code", 0, "", "获取验证码", true), null);
        if (CommonUtil.checkPhone(mContext, mobile)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("mobile", mobile);
            // Cuts the millisecond string to its first 10 digits, so a 13-digit millisecond value
            // becomes whole seconds.
            params.put("timestamp", ("" + System.currentTimeMillis()).substring(0, 10));
            CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.SEND_PHONE_MESSAGE, params, "", new CSMasterHttpCallBack() {

                @Override
                public void onResponse(String response) {
                    Log.e("tag", "返回值：" + response);
                    JSONObject jsonRsp;
                    JSONObject data;
                    // 0 表示成功，1 表示失败
                    int isSuccess = 0;
                    String resultMsg = "";
                    try {
                        jsonRsp = new JSONObject(response);
                        // data is read before code is checked, so an error reply with no data
                        // object lands in the catch as json异常 instead of showing its msg.
                        data = jsonRsp.getJSONObject("data");
                        // Success needs both code 1 and is_send 1. Code 1 with another is_send
                        // shows a fixed failure text, and any other code shows the server's msg.
                        if (jsonRsp.getInt("code") == 1) {
                            if (data.getInt("is_send") == 1) {
                                AppUtil.appBehavior("10", "短信发送成功", mEtMobile.getText().toString());
                                Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG).show();
                                mTimer.start();
                                isSuccess = 0;
                            } else {
                                resultMsg = "发送短信失败";
                                Toast.makeText(mContext, resultMsg, Toast.LENGTH_LONG).show();
                                isSuccess = 1;
                            }
                        }else{
                            resultMsg = jsonRsp.getString("msg");
                            Toast.makeText(mContext, resultMsg, Toast.LENGTH_LONG).show();
                            isSuccess = 1;
                        }
                    } catch (JSONException e) {
                        // Parse errors set the failure flag and reason but show no toast.
                        e.printStackTrace();
                        resultMsg = "json异常";
                        isSuccess = 1;
                    }
                    String extContent = "";
                    // Success reports only the number. Failure appends the reason, so number N
                    // with reason M is reported as N:msg=M.
                    if (isSuccess == 0) {
                        extContent = mobile;
                    } else {
                        extContent = mobile + ":" + "msg=" + resultMsg;
                    }
                    ReportCenterManager.getInstance().reportEvent(new EventItem(193, "mobile_login_code_result", isSuccess, "", extContent, true), null);
                }

                @Override
                public void onCancel() {
                    // A cancelled request is reported as a failure with a fixed reason.
                    ReportCenterManager.getInstance().reportEvent(new EventItem(193, "mobile_login_code_result", 1, "", mobile + ":" + "下发验证码失败", true), null);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mLoginCallback!=null){
                mLoginCallback.onFailure();
            }
        }
        // Reported for every key code, not only back, and after any onFailure call; the key then
        // goes to the default handling.
        ReportCenterManager.getInstance().reportEvent(new EventItem(423, "onKeyDown", 0, "", "手机登录页keyCode:" + keyCode, true), null);
        return super.onKeyDown(keyCode, event);
    }
}
