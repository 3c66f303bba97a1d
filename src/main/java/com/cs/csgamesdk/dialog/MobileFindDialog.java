/*
 * Lets a user with a bound phone reset the account password. The dialog shows the phone number
 * masked, asks the server to send an SMS code for the stored user name, and then posts that code
 * together with a new password. The countdown on the code button starts only once the server
 * reports the SMS as sent. After a successful reset, the saved login entry is updated and a
 * broadcast limited to this app's package carries the user name and new password before the dialog
 * closes. Each network call runs only after its local checks pass.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.annotations.CheckedChange;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Content("cs_dialog_mobile_find")
public class MobileFindDialog extends AbsDialog {

    @ViewField("et_find_phone")
    private TextView mEtMobile;
    @ViewField("et_find_code")
    private EditText mEtCode;
    @ViewField("btn_auth_code")
    private Button mBtnCode;
    @ViewField("iv_back")
    private ImageView iv_back;
    @ViewField("et_new_pwd")
    private EditText et_new_pwd;

    /**
     * Countdown tied to the code button: 60000 ms in steps of 1000 ms. It is built once in
     * initViews and started only from the send-code callback when is_send equals 1.
     */
    private AuthCodeTimer mTimer;
    private CSCallback<LoginResponse> mLoginCallback;
    private Context mContext;
    private String mUserName;
    private String mobile;

    /**
     * Keeps the unmasked number in mobile for the phone check in goAuthCode; the text view only
     * ever receives the masked form.
     */
    public MobileFindDialog(Context context, String mobie,String userName) {
        super(context, 0.8240741f);
        mContext=context;
        mUserName=userName;
        mobile = mobie;
    }

    @Override
    protected void initViews() {
        // The null check keeps a single timer if initViews runs again, so a countdown already
        // running is not replaced.
        if (mTimer == null) {
            mTimer = new AuthCodeTimer(60000, 1000, mBtnCode);
        }
        iv_back.setVisibility(View.VISIBLE);
        // Masks the middle four digits of an eleven-digit run, so 13812345678 shows as
        // 138****5678. Text with no such run is shown unchanged.
        mEtMobile.setText(mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
    }

    @Click("iv_back")
    private void back(View v){
        dismiss();
    }

    @Click("btn_auth_code")
    private void sendCode(View v) {
        goAuthCode();
    }

    @Click("iv_login_kefu")
    private void service(View v) {
        Intent intent = new Intent(mContext, CSServerActivity.class);
        mContext.startActivity(intent);
    }


    @Click("btn_submit")
    private void submitView(View v) {
        submit();
    }

    @CheckedChange("cbx_pwd")
    private void pwdChecked(CompoundButton view, boolean checked) {
        // Checked shows the new password as plain text; unchecked masks it again.
        if (checked) {
            et_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            et_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Checks the code, the phone text, the new password and then the password rule, in that order,
     * and stops at the first failure with a message. The request names the account by user name,
     * not by the shown phone.
     */
    private void submit(){
        final String validateCode = mEtCode.getText().toString().trim();
        // This is the masked display text, so it is only tested for being empty and is never sent.
        String phone = mEtMobile.getText().toString().trim();
        final String newPass = et_new_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(validateCode) || validateCode.equals("")) {
            CommonUtil.showMessage(mContext, "请输入验证码");
            return;
        }
        if(TextUtils.isEmpty(phone)){
            CommonUtil.showMessage(mContext,"请输入手机号");
            return;
        }

        if(TextUtils.isEmpty(newPass)){
            CommonUtil.showMessage(mContext,"请输入新密码");
            return;
        }

        boolean isPassRight = CommonUtil.isPasswordCorrect(newPass);
        if (!isPassRight) {
            CommonUtil.showMessage(mContext,"密码6-20位字母 数字 下划线，不支持下划线");
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username",mUserName);
        params.put("find_type","1");
        params.put("password_new",newPass);
        params.put("captcha_code",validateCode);
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.FindPassword, params, "正在提交...", new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String response) {
                Response data = JSON.parseObject(response, Response.class);
                String code = data.getCode();
                // Only code "1" counts as success. Any other code shows the server's msg and
                // leaves the dialog open for another try.
                if ("1".equals(code)) {
                    // The stored account entry is updated under the "cslogin" type before the
                    // broadcast goes out.
                    CommonUtil.updateLoginAccount(getContext(), mUserName, newPass, "cslogin");
                    Intent intent = new Intent("com.cs.csgamesdk.modifypasswordreceiver");
                    // setPackage limits delivery to receivers in this app's own package, since the
                    // extras include the new password in plain text.
                    intent.setPackage(mContext.getPackageName());
                    intent.putExtra("userName",mUserName);
                    intent.putExtra("password",newPass);
                    mContext.sendBroadcast(intent);
                    dismiss();
                    CommonUtil.showMessage(mContext, "密码设置成功");
                } else {
                    CommonUtil.showMessage(mContext, data.getMsg());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Reports the tap, then checks the number passed to the constructor rather than the masked
     * text; the request itself carries only the user name.
     */
    private void goAuthCode() {
        AppUtil.appBehavior("3", "点发送短信", mEtMobile.getText().toString());
        if (CommonUtil.checkPhone(mContext, mobile)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("username", mUserName);
            CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.SEND_FIND_PASSWORD_SMS, params, "", new CSMasterHttpCallBack() {

                @Override
                public void onResponse(String response) {
                    Log.e("tag", "返回值：" + response);
                    JSONObject jsonRsp;
                    JSONObject data;
                    try {
                        jsonRsp = new JSONObject(response);
                        // If the answer has no data object or no is_send, parsing throws and the
                        // send counts as failed.
                        data = jsonRsp.getJSONObject("data");
                        //验证码发送成功后的事件上报
                        if (data.getInt("is_send") == 1) {
                            AppUtil.appBehavior("10", "短信发送成功", mEtMobile.getText().toString());
                            Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG).show();
                            // Only a confirmed send starts the countdown. A different is_send
                            // value or a parse error shows a failure toast and leaves the timer
                            // idle.
                            mTimer.start();

                        } else {
                            Toast.makeText(mContext, "发送短信失败", Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "发送短信失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, a login callback that has been set gets onFailure, and the key still goes on to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mLoginCallback!=null){
                mLoginCallback.onFailure();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
