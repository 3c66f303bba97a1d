/*
 * Polls the server for the order list through a Handler on the main thread, once right away and
 * then every two minutes. For each order whose flag is missing or negative, it passes the order to
 * CSMediaUtil.onPay, and when that returns 1 it tells the server the order was reported. start
 * replaces any earlier polling loop and onDestroy stops it. The single shared instance holds the
 * one scheduled task.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 定时查询已支付未上报的订单，逐个上报
 */
public class OrderReportUtil {

    /**
     * 2 * 60 * 1000 = 120000 ms between polls.
     */
    private static final long INTERVAL = 2 * 60 * 1000;
    private static OrderReportUtil instance;
    /**
     * Bound to the main looper, so the polling task and its reposting run on the UI thread
     * whichever thread calls start.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so removeCallbacks can cancel exactly the scheduled runnable.
     */
    private Runnable mTask;

    public static synchronized OrderReportUtil getInstance() {
        if (instance == null) {
            instance = new OrderReportUtil();
        }
        return instance;
    }

    public void start(final Context context, final String gameId, final String companyId) {
        // Cancels any running loop first, so repeated start calls never leave two loops polling at
        // once.
        onDestroy();
        mTask = new Runnable() {
            @Override
            public void run() {
                queryOrders(context, gameId, companyId);
                // Reposts itself as soon as queryOrders returns, so the next poll is scheduled
                // without regard to this request's outcome.
                mHandler.postDelayed(this, INTERVAL);
            }
        };
        // Posted rather than run directly, so the first query runs on the main thread on its next
        // message-loop turn.
        mHandler.post(mTask);
    }

    public void onDestroy() {
        if (mTask != null) {
            mHandler.removeCallbacks(mTask);
            mTask = null;
        }
    }

    private void queryOrders(final Context context, String gameId, String companyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        // The access token is read on every poll, so a token saved after a later login is picked
        // up.
        params.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        params.put("company_id", companyId);
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.PAY_ORDER_LIST, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray data = json.optJSONArray("data");
                    // Only code 1 with a data array is processed; any other reply is dropped until
                    // the next poll.
                    if (json.optInt("code") != 1 || data == null) {
                        return;
                    }
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject order = data.getJSONObject(i);
                        // A missing flag defaults to -1 and counts as unreported, while any flag
                        // of 0 or more is skipped; for example, an absent flag goes on to onPay,
                        // but flag 1 does not.
                        int flag = order.optInt("flag", -1);
                        if (flag >= 0) {
                            continue;
                        }
                        String orderId = order.optString("order_id");
                        // onPay receives the current flag and returns a new one, and only a return
                        // of 1 triggers the report to the server.
                        flag = CSMediaUtil.getInstance().onPay(context, order.optString("product_name"), orderId,
                                order.optString("total_fee"), flag);
                        if (flag == 1) {
                            reported(context, orderId);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed entry throws out of the loop, so the remaining orders in this
                    // batch wait for the next poll.
                    LogUtil.e("订单查询解析失败:" + e.getMessage());
                }
            }

            @Override
            public void onCancel() {
                LogUtil.e("订单查询失败");
            }
        });
    }

    // 告知服务器该订单已上报
    private void reported(Context context, String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        // The outcome is only logged; nothing is retried from here.
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.PAY_ORDER_REPORTED, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("订单已上报:" + response);
            }

            @Override
            public void onCancel() {
                LogUtil.e("订单上报状态提交失败");
            }
        });
    }
}
