/*
 * Wraps the AppLog, BDConvert and HumeSDK attribution SDKs behind static methods that mostly
 * depend on the shared switch_sdk flag. initToutiao configures and starts AppLog with automatic
 * start disabled, so collection begins only when afterAgreeProtocol calls AppLog.start. The
 * lifecycle, login, register, pay, level, role and generic event methods forward to AppLog or
 * GameReportHelper only while switch_sdk is true. An OAID observer registered at init fills
 * TT_OAID when the SDK delivers one, and getOaid returns whatever has arrived so far. trackReport
 * posts attribution fields to reportUrl through HttpUtil.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.hume.readapk.HumeSDK;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ToutiaoSDKUtil {

    private static final String TAG = "toutiao";
    /**
     * Context stored by initToutiao, or by reportAdOaid when still null.
     */
    private static Context mContext;
    /**
     * Gate checked by most methods; initToutiao sets it from appId, and openTTSwitch can override
     * it at any time, including turning reports on without a completed init.
     */
    public static boolean switch_sdk = false;
    /**
     * Stays empty until the observer registered in initToutiao receives an OAID.
     */
    public static String TT_OAID = "";
    /**
     * Endpoint that trackReport posts to.
     */
    private static String reportUrl = "https://tracking.example/api/ad_tracking/v1/app_attribution";

    public static void startGame(Context ctext){

    }

    /**
     * 初始化头条SDK
     * @param mContext 上下文
     * @param appName 渠道
     * @param appId 应用APPid
     */
    public static void initToutiao(Context mContext, String appName, int appId) {
        ToutiaoSDKUtil.mContext = mContext;
        // An appId of 0 turns reporting off and skips all SDK setup, so later calls through this
        // class do nothing unless openTTSwitch turns them back on.
        if(appId == 0){
            Log.e(TAG,"初始化头条 init  null");
            switch_sdk = false;
            return;
        }
        switch_sdk = true;
        Log.e(TAG,"初始化头条 channel："+appName+" adid:"+appId);
        InitConfig config = new InitConfig("" + appId, appName);
        config.setUriConfig(0);
        config.setAutoTrackEnabled(true);
        config.setLogEnable(true);
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                Log.d("ILogger", s);
            }
        });

        //开启加密传输
        AppLog.setEncryptAndCompress(true);
        //开启game的远程配置
        config.setEnablePlay(true);
        //不自动开始采集，接受隐私协议后由 afterAgreeProtocol 开始
        config.setAutoStart(false);


        BDConvert.getInstance().init(mContext);
        // mw_data is the decimal appId followed directly by the channel name, e.g. 1234 with "ch"
        // gives "1234ch"; the header must be set before AppLog.init.
        String mwData = appId+appName;
        HashMap<String, Object> header = new HashMap<>();
        header.put("mw_data", mwData);
        AppLog.setHeaderInfo(header);
        AppLog.init(mContext, config);
        switch_sdk = true;

        // The callback can arrive after initToutiao returns; until then getOaid returns an empty
        // string.
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(IOaidObserver.Oaid oaid) {
                Log.e(TAG, "头条 oaid AppLog :"+oaid.id);
                TT_OAID = oaid.id;
            }
        });
    }

    /**
     * 开始头条数据采集(在接受隐私协议后调用)
     */
    public static void afterAgreeProtocol(Context mContext) {
        // Because autostart is disabled, this must run after initToutiao for collection to begin;
        // it does nothing while switch_sdk is false.
        if(switch_sdk){
            Log.e(TAG, "头条 用户授权后调用如下方法开始数据采集");
            AppLog.start();
        }
    }


    public static void toutiaoOnResume(Context mContext) {
        if (!switch_sdk)
            return;
        Log.e(TAG, "头条 onResume");
        AppLog.onResume(mContext);
    }

    public static void toutiaoOnPause(Context mContext) {
        if (!switch_sdk)
            return;
        Log.e(TAG, "头条 onPause");
        AppLog.onPause(mContext);
    }

    public static void openTTSwitch(boolean flag) {
        Log.e(TAG, "头条 openTTSwitch:"+flag);
        switch_sdk = flag;
    }


    /**
     * 登录统计
     * @param method 登录方式
     */
    public static void collectToutiaoLogin(String method) {
        if (switch_sdk) {
            // These IDs are read only for the log line; the event itself carries the method and a
            // success flag of true.
            String iid = AppLog.getIid();
            String openUdid = AppLog.getOpenUdid();
            String ssid = AppLog.getSsid();
            Log.e(TAG, "统计头条登录id:" + iid + " ,openUdid:" + openUdid + " ,ssid:" + ssid+" ,method:"+method);

            GameReportHelper.onEventLogin(method,true);
        }
    }

    /**
     * 设置用户唯一标识
     * @param userUnique 用户唯一标识
     */
    public static void setUserUniqueID(String userUnique) {
        if (switch_sdk) {
            Log.e(TAG, "统计头条setUserUniqueID:" + userUnique);
            AppLog.setUserUniqueID(userUnique);
        }
    }

    public static void reportAdOaid(Context mContext, String oaid) {
        if (ToutiaoSDKUtil.mContext == null)
            ToutiaoSDKUtil.mContext = mContext;
        if (!switch_sdk || ToutiaoSDKUtil.mContext == null) {
            Log.e(TAG, "mContext is Null!!!");
            return;
        }
    }

    /**
     * 注册统计
     * @param method 注册方式
     */
    public static void collectToutiaoRegister(String method) {
        if (switch_sdk) {
            Log.e(TAG, "统计头条注册:" + method);
            GameReportHelper.onEventRegister(method, true);
        }
    }

    /**
     * 支付统计
     *
     * @param product_name   商品名称
     * @param out_trade_po   cp订单号
     * @param counts         商品数量，要求为正整数
     * @param payment_method 支付方式
     * @param money_amount   商品花费的实际金额
     * @param flag           上报状态，小于0表示尚未上报
     *
     * @return int  上报后为1，否则为传入的flag
     */
    public static int collectToutiaoPay(String product_name, String out_trade_po, int counts, String payment_method, String money_amount, int flag) {
        // flag works as a once-only marker: a negative flag triggers one report and comes back as
        // 1, while any other flag is returned unchanged without reporting, so callers keep the
        // returned value and pass it next time.
        if (switch_sdk && flag < 0 ) {
            flag = 1 ;
            Log.e(TAG, "头条支付统计order_id："+out_trade_po+" , "+money_amount);
            String currency = "¥"; // CNY“人民币”
            // money_amount is parsed as a double and truncated to int, e.g. "6.99" reports 6; a
            // null or non-numeric string throws, and the method does not return.
            GameReportHelper.onEventPurchase(product_name,product_name, out_trade_po, counts, payment_method, currency, true, (int)Double.parseDouble(money_amount));
        }
        return flag;
    }

    /**
     * 角色升级统计
     *
     * @param level_name 等级
     */
    public static void roleUpdate(int level_name) {
        if (switch_sdk) {
            Log.e(TAG, "头条角色升级：" + level_name);
            GameReportHelper.onEventUpdateLevel(level_name);
        }
    }

    /**
     * 创建角色
     *
     * @param game_role  角色id
     *
     */
    public static void createRole(String game_role) {
        if (switch_sdk) {
            Log.e(TAG, "头条创角："+game_role);
            GameReportHelper.onEventCreateGameRole(game_role);
        }
    }

    /**
     * Not gated by switch_sdk; returns whatever HumeSDK reads for this context.
     */
    public static String getHumeChannel(Context mContext) {
        String channel = HumeSDK.getChannel(mContext);
        Log.e(TAG, "头条 getHumeChannel："+channel);

        return channel;
    }

    public static void trackReport(Context mContext,String app_id,String android_id,String referer,String company_id,String sessionID,String oaid) {
        // Sent only while switch_sdk is true; the response is only logged.
        if (!switch_sdk)
            return;
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "3");
        params.put("package_name", mContext.getApplicationContext().getPackageName());
        params.put("android_id", android_id);
        params.put("referer", referer);
        params.put("company_id", company_id);
        params.put("game_id", app_id);
        params.put("session_id", sessionID);
        params.put("oaid", oaid);

        HttpUtil.sendPostRequest(reportUrl, params, new HttpCallbackListener() {
            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                Log.e(TAG, "头条 trackReport:"+jsonObject.toString());
            }

            // Failures reach this empty handler, so a failed report produces no log and no retry.
            @Override
            public void callbackError(String error) {

            }
        });
    }


    public static String getOaid() {
        Log.e(TAG, "头条 getOaid："+TT_OAID);
        return TT_OAID;
    }


    /**
     * 通用事件上报(注册、登录、启动、创角、升级已由专门的方法上报)
     * @param eventName 事件名称
     * @param properties 上报属性
     */
    public static void reportEvent(String eventName, Map<String , Object> properties) {
        // Event names reported by the dedicated methods above are dropped so they are not sent
        // twice, as are empty names and every event while switch_sdk is off.
        if ( !switch_sdk || TextUtils.isEmpty(eventName) || eventName.equals("register") || eventName.equals("log_in") || eventName.equals("launch_app") || eventName.equals("create_gamerole") || eventName.equals("update_level"))
            return;
        JSONObject paramsObj = new JSONObject();
        // If copying a property fails, the exception is logged and the event is still sent with
        // the properties copied before the failure; a null or empty map sends an empty object.
        try {
            if (properties != null && !properties.isEmpty()) {
                for (Map.Entry<String, Object> entry : properties.entrySet()) {
                    paramsObj.put(entry.getKey(), entry.getValue());
                }
            }
            Log.e(TAG, "头条 reportEvent:"+eventName+", paramsObj:" + paramsObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "头条 reportEvent 异常: " + e.toString());
        }
        AppLog.onEventV3(eventName, paramsObj);
    }
}
