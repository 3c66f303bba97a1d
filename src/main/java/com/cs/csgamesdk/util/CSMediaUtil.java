/*
 * Forwards SDK lifecycle and game events to ToutiaoSDKUtil through one lazily created instance.
 * initApplication keeps the Application and its params. init then takes the channel from its own
 * params or from those saved ones, initialises ToutiaoSDKUtil and calls afterAgreeProtocol. Each
 * other method translates one event, such as a login, payment or role level, into ToutiaoSDKUtil
 * calls.
 */
package com.cs.csgamesdk.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 媒体（头条）上报入口，各事件转给 ToutiaoSDKUtil
 */
public class CSMediaUtil {

    private static CSMediaUtil instance;
    private Application mApplication;
    private HashMap<String, Object> mAppParams;

    /**
     * Synchronized so that two threads calling for the first time cannot create two instances.
     */
    public static synchronized CSMediaUtil getInstance() {
        if (instance == null) {
            instance = new CSMediaUtil();
        }
        return instance;
    }

    public void initApplication(Application application, HashMap<String, Object> params) {
        mApplication = application;
        mAppParams = params;
    }

    public void init(Context context, HashMap<String, Object> params) {
        Object channel = params.get("channel");
        // Falls back to the channel saved by initApplication only when init's own params lack it.
        if (channel == null && mAppParams != null) {
            channel = mAppParams.get("channel");
        }
        Object adid = params.get("tt_adid");
        // Prefers the Application from initApplication; otherwise it derives the application
        // context from the one passed in.
        Context ctx = mApplication != null ? mApplication : context.getApplicationContext();
        // The channel must be a String and tt_adid an Integer, or a ClassCastException is thrown.
        // A missing tt_adid becomes 0.
        ToutiaoSDKUtil.initToutiao(ctx, (String) channel, adid == null ? 0 : (Integer) adid);
        ToutiaoSDKUtil.afterAgreeProtocol(ctx);
    }

    public void setOaid(Context context, String oaid) {
        ToutiaoSDKUtil.reportAdOaid(context, oaid);
    }

    public String getMeidaChannel(Context context) {
        return ToutiaoSDKUtil.getHumeChannel(context);
    }

    public boolean isOpen(Context context) {
        return ToutiaoSDKUtil.switch_sdk;
    }

    public void logout(Context context, String userId) {
        ToutiaoSDKUtil.setUserUniqueID(userId);
    }

    public void onLogin(Context context, String method, String userId) {
        ToutiaoSDKUtil.collectToutiaoLogin(method);
        ToutiaoSDKUtil.setUserUniqueID(userId);
    }

    public void onRegister(Context context, String method) {
        ToutiaoSDKUtil.collectToutiaoRegister(method);
    }

    /** 支付上报，返回新的上报状态（1 为已上报） */
    public int onPay(Context context, String productName, String orderId, String money, int flag) {
        // Passes 1 and "sdk" as fixed arguments alongside the caller's product, order, money and
        // flag.
        return ToutiaoSDKUtil.collectToutiaoPay(productName, orderId, 1, "sdk", money, flag);
    }

    public void onCreateRole(Context context, HashMap<String, Object> map) {
        ToutiaoSDKUtil.createRole((String) map.get("role_id"));
    }

    public void onUpRole(Context context, HashMap<String, Object> map) {
        String level = (String) map.get("role_level");
        // An empty or missing role_level counts as 0; non-numeric text throws
        // NumberFormatException.
        ToutiaoSDKUtil.roleUpdate(TextUtils.isEmpty(level) ? 0 : Integer.parseInt(level));
    }

    public void onEnterRole(Context context, HashMap<String, Object> map) {
        ToutiaoSDKUtil.reportEvent("enter_game", map);
    }

    public void reportPayByModel(Context context, boolean real) {
        Map<String, Object> map = new HashMap<>();
        map.put("real", real);
        ToutiaoSDKUtil.reportEvent("pay_by_model", map);
    }

    public void onResume(Context context) {
        ToutiaoSDKUtil.toutiaoOnResume(context);
    }

    public void onPause(Context context) {
        ToutiaoSDKUtil.toutiaoOnPause(context);
    }

    public void onStop(Context context) {
        ToutiaoSDKUtil.reportEvent("app_stop", null);
    }

    public void onDestroy(Context context) {
        ToutiaoSDKUtil.reportEvent("app_destroy", null);
    }

    public void trackReport(Context context, HashMap<String, Object> map) {
        // Every field goes through str, so missing keys are sent as empty strings; a map without
        // oaid passes "" for it.
        ToutiaoSDKUtil.trackReport(context, str(map.get("gameId")), str(map.get("androidId")), str(map.get("channel")),
                str(map.get("company_id")), str(map.get("sessionId")), str(map.get("oaid")));
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
