/*
 * Runs a payment in two steps. doPay posts the game's order to the server and opens this dialog
 * only when the reply has code 1 and an order id. The pay button hands that order to PayService: a
 * paid result fires media and report events and CSGameSDK.payCallback.onSuccess. Any other result,
 * a failed order, a cancelled request or closing the dialog calls onFailure through fail. The
 * dialog registers itself in DialogStack on show and removes itself on dismiss.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DialogStack;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.stub.pay.PayService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Content("cs_dialog_payment")
public class PaymentDialog extends AbsDialog {

    @ViewField("pay_tv_amount")
    private TextView mTvAmount;
    @ViewField("pay_tv_product")
    private TextView mTvProduct;

    private Context mContext;
    private CSGamePayInfo mPayInfo;
    private String mOrderId;

    /**
     * Private, so instances come only from doPay after the server created an order, and mOrderId
     * holds the server's id.
     */
    private PaymentDialog(Context context, CSGamePayInfo payInfo, String orderId) {
        super(context, 0.8f);
        mContext = context;
        mPayInfo = payInfo;
        mOrderId = orderId;
    }

    // 先在服务器创建订单，成功后显示支付框
    public static void doPay(final Context context, final CSGamePayInfo payInfo) {
        // Same game id fallback as the other dialogs: init params first, then
        // CommonUtil.getGameId.
        String gameId = CSGameSDK.mGameParams != null ? CSGameSDK.mGameParams.getGameId() : "";
        if (TextUtils.isEmpty(gameId)) {
            gameId = CommonUtil.getGameId(context);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        params.put("total_fee", payInfo.getTotal_fee());
        params.put("product_name", payInfo.getProduct_name());
        params.put("cp_order_id", payInfo.getCp_order_id());
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.CREATE_ORDER, params, "正在创建订单...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("create order: " + response);
                // msg starts as the default failure text and takes the server's msg once the JSON
                // parses, so every failure shows one of the two.
                String msg = "创建订单失败";
                try {
                    JSONObject json = new JSONObject(response);
                    msg = json.optString("msg", msg);
                    if (json.optInt("code") == 1) {
                        // getJSONObject and getString throw when data or order_id is missing. The
                        // catch then ends as a failure showing the server's msg, because msg was
                        // read first.
                        String orderId = json.getJSONObject("data").getString("order_id");
                        new PaymentDialog(context, payInfo, orderId).show();
                        // This return skips the toast and fail() below, which run for every other
                        // outcome.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommonUtil.showToast(context, msg);
                fail();
            }

            @Override
            public void onCancel() {
                CommonUtil.showToast(context, "网络异常，请稍后重试");
                fail();
            }
        });
    }

    /**
     * Static so that the order callback can call it. It does nothing when the game has set no pay
     * callback.
     */
    private static void fail() {
        if (CSGameSDK.payCallback != null) {
            CSGameSDK.payCallback.onFailure();
        }
    }

    @Override
    protected void initViews() {
        // The amount is shown as a yuan sign followed by the raw string, so "6" becomes "¥6".
        mTvAmount.setText("¥" + mPayInfo.getTotal_fee());
        mTvProduct.setText(mPayInfo.getProduct_name());
    }

    @Click("pay_btn_pay")
    private void pay(View v) {
        PayService.getInstance().pay(mContext, mOrderId, mPayInfo.getTotal_fee(), new PayService.Listener() {
            @Override
            public void onResult(boolean paid, String msg) {
                if (paid) {
                    CSMediaUtil.getInstance().onPay(mContext, mPayInfo.getProduct_name(), mOrderId, mPayInfo.getTotal_fee(), -1);
                    ReportCenterManager.getInstance().reportEvent(new EventItem(426, "pay_success", 0, "", mOrderId, true), null);
                    if (CSGameSDK.payCallback != null) {
                        // Success passes status 1 and the server's order id, not the game's
                        // cp_order_id.
                        CSGameSDK.payCallback.onSuccess(1, mOrderId);
                    }
                } else {
                    CommonUtil.showToast(mContext, msg);
                    ReportCenterManager.getInstance().reportEvent(new EventItem(426, "pay_success", 1, "", msg, true), null);
                    fail();
                }
                // The dialog closes after either result, which also pops it from DialogStack.
                dismiss();
            }
        });
    }

    @Click("pay_tv_close")
    private void close(View v) {
        // Closing the dialog counts as a failed payment for the game.
        fail();
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // The push comes after super.show, and dismiss pops before super.dismiss, so stack entries
        // pair with this dialog's own show and dismiss calls.
        DialogStack.getInstance().push(this);
    }

    @Override
    public void dismiss() {
        DialogStack.getInstance().pop(this);
        super.dismiss();
    }
}
