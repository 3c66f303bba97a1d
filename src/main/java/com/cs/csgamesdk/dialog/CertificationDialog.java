/*
 * Real-name verification dialog. It shows a tip, checks the name and the 18-character ID number
 * locally, then posts them with the stored access token and the game id to the real-name endpoint.
 * A code 1 reply stores the verified flag and the returned age in preferences and closes the
 * dialog; other replies show the server message. The force flag from setParams decides whether the
 * user may leave: with value 1, both the close button and the back key are disabled.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Content("cs_dialog_certification")
public class CertificationDialog extends AbsDialog {

    @ViewField("cert_tv_tips")
    private TextView mTvTips;
    @ViewField("cert_tv_close")
    private TextView mTvClose;
    @ViewField("cert_et_name")
    private EditText mEtName;
    @ViewField("cert_et_idcard")
    private EditText mEtIdCard;

    private Context mContext;
    private String mTips;
    private int mType;
    private boolean mFromLogin;
    private int mIsForce;

    public CertificationDialog(Context context, float scale, String tips) {
        super(context, scale);
        mContext = context;
        mTips = tips;
    }

    /**
     * initViews and onKeyDown read mIsForce, so call this before the views are initialised or the
     * close button's visibility will not match.
     */
    public void setParams(int type, boolean fromLogin, int isForce) {
        mType = type;
        mFromLogin = fromLogin;
        mIsForce = isForce;
    }

    @Override
    protected void initViews() {
        // A null or empty tip falls back to the default notice text.
        mTvTips.setText(TextUtils.isEmpty(mTips) ? "根据国家规定，游戏用户需使用有效身份证件进行实名认证" : mTips);
        // 强制实名时不能关闭
        mTvClose.setVisibility(mIsForce == 1 ? View.GONE : View.VISIBLE);
    }

    @Click("cert_tv_close")
    private void close(View v) {
        dismiss();
    }

    @Click("cert_btn_submit")
    private void submit(View v) {
        String name = mEtName.getText().toString().trim();
        String idCard = mEtIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            CommonUtil.showToast(mContext, "请输入真实姓名");
            return;
        }
        // Accepts exactly 17 digits followed by a digit, X or x. For example "12345678901234567X"
        // passes, while 17 characters, or a letter anywhere before the last place, fail. No
        // checksum is computed.
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            CommonUtil.showToast(mContext, "请输入正确的身份证号码");
            return;
        }
        // The game id comes from the SDK's init params when they carry one, and from
        // CommonUtil.getGameId otherwise.
        String gameId = CSGameSDK.mGameParams != null ? CSGameSDK.mGameParams.getGameId() : "";
        if (TextUtils.isEmpty(gameId)) {
            gameId = CommonUtil.getGameId(mContext);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
        params.put("game_id", gameId);
        params.put("real_name", name);
        params.put("id_card", idCard);
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.REAL_NAME_AUTH, params, "正在认证...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("real name: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code 1 is success. A missing code reads as 0 through optInt and falls
                    // to the message branch.
                    if (json.optInt("code") == 1) {
                        SharedPreferenceUtil.savePreference(mContext, "is_real_name", "1");
                        // If data is absent, getJSONObject throws and the catch shows the failure
                        // toast. By then is_real_name has already been saved as "1".
                        SharedPreferenceUtil.savePreference(mContext, "cs_user_age", json.getJSONObject("data").optInt("age"));
                        CommonUtil.showToast(mContext, "认证成功");
                        dismiss();
                    } else {
                        CommonUtil.showToast(mContext, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtil.showToast(mContext, "认证失败");
                }
            }

            @Override
            public void onCancel() {
                CommonUtil.showToast(mContext, "网络异常，请稍后重试");
            }
        });
    }

    /**
     * Back is always consumed. It closes the dialog only when not forced, so a forced dialog
     * cannot be backed out of.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsForce != 1) {
                dismiss();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
