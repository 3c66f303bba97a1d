/*
 * Provides a single process-wide entry point for a game's login, payment, device activation, role
 * reporting, minor play-time enforcement and lifecycle forwarding. init must run first, because it
 * stores the context and GameParams in static fields that almost every other method reads.
 * checkInitSDK guards login, Register, dataActive and enterdata against a null GameParams. Login
 * and payment are linked through static state: isLogined gates pay, logout and
 * getLastLoginAccount, and pay keeps its callback in payCallback before PaymentDialog takes over.
 * Repeating work runs on main-thread Handlers kept in static fields: real-name checks every 5
 * minutes, online-time checks every 15 minutes and enter-data reports every 20 minutes. logout
 * removes all three. Most server calls are form POSTs through CS93GameSDKMasterAsyTask.doPost, and
 * several are signed with MD5 over concatenated fields plus a fixed key string.
 */
package com.cs.csgamesdk.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.dialog.CertificationDialog;
import com.cs.csgamesdk.dialog.CertificationUnAdultDialog;
import com.cs.csgamesdk.dialog.LoginDialog;
import com.cs.csgamesdk.dialog.MobileLoginDialog;
import com.cs.csgamesdk.dialog.NoticeDialog2;
import com.cs.csgamesdk.dialog.PaymentDialog;
import com.cs.csgamesdk.dialog.RegisterDialog;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.NoticeBean;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.CSUpdateUtil;
import com.cs.csgamesdk.util.ChannelReaderUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.DialogStack;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.OnekeyLoginSDKUtil;
import com.cs.csgamesdk.util.OrderReportUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.ShakeUtils;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.WechatUtil;
import com.cs.csgamesdk.util.emultor.AntiAospUtils;
import com.cs.csgamesdk.widget.AutoLoginDialog;
import com.cs.csgamesdk.widget.CSGameUpdateDialog;
import com.cs.csgamesdk.widget.CSLoginLoadDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.QuitDialog;
import com.cs.master.sdk.CsGameSoRefl;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.report.center.TrackingUtil;
import com.kwai.monitor.payload.TurboHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton reached through defaultSDK(). Most of its state is static, so it is
 * shared by every caller in the process regardless of which instance reference they hold.
 */
public class CSGameSDK {
    /**
     * Context handed to init. It is reused for dialogs, preferences and notices, and init's OAID
     * callback casts it to Activity, so init must be given an Activity.
     */
    public static Context mContext;
    /**
     * Null until init runs. checkInitSDK tests exactly this field to decide whether the SDK is
     * usable.
     */
    public static GameParams mGameParams;
    /**
     * Set by login only when a login dialog flow actually starts. A repeated call that is rejected
     * as a duplicate leaves the earlier callback in place.
     */
    public static CSCallback<LoginResponse> loginResponseCSCallback;
    private static CSGameSDK mCSGameSDK = null;
    /**
     * Holds the callback from the most recent pay call. It is public and static so that code
     * outside this class can reach it once PaymentDialog.doPay has run.
     */
    public static CSCallback<String> payCallback;
    /**
     * Registration dialog opened by login. Together with loginDialog and mobileLoginDialog, it is
     * what login's duplicate-call check inspects.
     */
    private RegisterDialog login;
    /**
     * Only LoginDialogs assigned to this field count for the duplicate check. The ones built
     * inside the 1.5-second auto-login timers are locals and are not seen by it.
     */
    private LoginDialog loginDialog;
    /**
     * Created and resumed in init. logout pauses it, so logout relies on init having run first.
     */
    private ShakeUtils mShakeUtils;
    public static final boolean switch_sdk = true;
    /**
     * Read by pay, logout and getLastLoginAccount. logout resets it to false, and it starts false
     * for each process.
     */
    public static boolean isLogined = false;
    /**
     * Becomes true in init when a non-empty WX_APPID meta value is found. It is never reset in
     * this class.
     */
    public static boolean hasWechatLogin = false;
    /**
     * Sent as user_id by reportRole and as uid in its event map. It is never assigned in this
     * class.
     */
    public static String user_id; // 用户ID
    /**
     * Included in gameOnline's signature string. If it is null there, Java string concatenation
     * inserts the text "null" into the signed value.
     */
    public static String userName; // 用户名
    /**
     * Cache filled by getChannel with the first non-empty channel it finds. It is volatile so that
     * a value written on one thread is visible to readers on another.
     */
    private static volatile String channel;
    private static int mCheckOrderCountTag = 0;
    /**
     * Mobile login dialog from login's "mobile", "wechat" and fallback branches. It is also part
     * of the duplicate-call check.
     */
    private MobileLoginDialog mobileLoginDialog;
    /**
     * Recomputed on every login call from the gradle config key "capr". Only the exact value "1"
     * turns it on.
     */
    public static boolean isMobileLogout = false;//是否是本机号码一键登录
    /**
     * When false and no previous "cslogin" account exists, login opens the registration dialog.
     * Otherwise it opens the account login dialog.
     */
    public static boolean isAcountType = false;//注册登录二选一
    public static Runnable checkOrderRunnable;
    public static Handler mainThreadHandler;
    String ret;
    private int toutiaoCount = 0;

    /**
     * Private so that the only instance is the one created by defaultSDK().
     */
    private CSGameSDK() {
    }

    /**
     * Callback for the host game, fired at the very end of a successful logout after all local
     * state and timers have been cleared.
     */
    public interface LogoutListener {
        void onLogout();
    }

    /**
     * A single static slot. Setting a new listener replaces the previous one for the whole
     * process.
     */
    public static LogoutListener listener;

    /**
     * Writes the static field through an instance reference, so the listener applies to all
     * callers.
     */
    public void setOnLogoutListener(LogoutListener listener) {
        this.listener = listener;
    }


    /**
     * Double-checked lazy creation. The outer null test skips the lock once the instance exists,
     * and the inner test stops two threads that both passed the outer test from creating two
     * instances.
     */
    public static CSGameSDK defaultSDK() {
        if (mCSGameSDK == null) {
            synchronized (CSGameSDK.class) {
                if (mCSGameSDK == null) {
                    mCSGameSDK = new CSGameSDK();
                }
            }
        }
        return mCSGameSDK;
    }


    /*注销账号*/
    public void logout(Context context, AccountManagerFragment.AccountManagerListener accountManagerListener) {
        // The whole method is a no-op when no one is logged in, so calling it twice in a row only
        // acts once.
        if (isLogined) {
            // mShakeUtils is created in init, so this line depends on init having run before
            // logout.
            mShakeUtils.onPause();
            if (accountManagerListener != null) {
                accountManagerListener.onLogoutListener();
            }
            FloatMenuManager.getInstance().hideFloatMenu();
            CSMediaUtil.getInstance().logout(mContext, null);
            // Cleared before the broadcast goes out, so receivers of the logout broadcast already
            // see the logged-out state.
            isLogined = false;
            // The flag tells the next login call to skip automatic re-login and show a manual
            // dialog. login resets it to "false" when it consumes it.
            SharedPreferenceUtil.savePreference(mContext, "fromLogout", "true");
            // Broadcast with this action string is sent through the caller's context, not
            // mContext.
            Intent intent = new Intent("com.cs.csgamesdk.logout");
            context.sendBroadcast(intent);
            // Blanks the same role and server keys that reportRole writes, so the next account
            // does not inherit the previous role's data.
            SharedPreferenceUtil.savePreference(mContext, "js_zone_id", "");
            SharedPreferenceUtil.savePreference(mContext, "cs_role_id", "");
            SharedPreferenceUtil.savePreference(mContext, "cs_role_name", "");
            SharedPreferenceUtil.savePreference(mContext, "cs_role_level", "");
            SharedPreferenceUtil.savePreference(mContext, "cs_role_vip", "");
            SharedPreferenceUtil.savePreference(mContext, "cs_role_power", "");
            SharedPreferenceUtil.savePreference(mContext, "cs__server_id", "");
            SharedPreferenceUtil.savePreference(mContext, "cs_server_name", "");
            SharedPreferenceUtil.savePreference(mContext, "cs_create_role_time", "");
            SharedPreferenceUtil.savePreference(mContext, "cs_role_first_money", "");
            SharedPreferenceUtil.savePreference(mContext, "cs_role_total_money", "");
            // Sends the offline record, with behavior_type "0", for the user who is leaving. This
            // must happen before userName changes.
            defaultSDK().gameOnline(context, false);
            // Stops the 5-minute real-name check started by checkLogin().
            if (mainThreadCheckHandler != null && checkTimeRunnable != null) {
                mainThreadCheckHandler.removeCallbacks(checkTimeRunnable);
            }
            // Stops the 20-minute enter-data report and nulls its runnable, so the next
            // enterdataTimer call builds a fresh one.
            if (mainThreadEnTerHandler != null && enterGameRunnable != null) {
                mainThreadEnTerHandler.removeCallbacks(enterGameRunnable);
                enterGameRunnable = null;
            }
            // Stops the 15-minute online-time check. The runnable is not nulled, but
            // submitUserOnlineTime removes it before installing a new one.
            if (onlineTimeHandler != null && onlineTimeRunnable != null) {
                onlineTimeHandler.removeCallbacks(onlineTimeRunnable);
            }
            // TreeMap keeps the event keys sorted. switchover_type "2" marks this switch as coming
            // from logout.
            Map<String, Object> tMap = new TreeMap<>();
            tMap.put("switchover_type", "2");
            ReportCenterManager.getInstance().reportEvent(new EventItem(1001, "switchover_account", 0, "", "", true), tMap);
            // Clears the report center only after the switch event has been queued, so that event
            // is not lost.
            ReportCenterManager.getInstance().clear();
            if (listener != null) {
                listener.onLogout();
            }
        }
    }

    //账号登录
    public void login(final Context context, final CSCallback<LoginResponse> callback) {
        // Without init, this toasts, logs and reports a failed start with the reason "not
        // initialised". No dialog is shown.
        if (checkInitSDK(context)) {
            // The cast requires the caller to pass an Activity. Every login path waits for the
            // update check result first.
            onCheckUpdate((Activity) context, new UpdateCallback() {
                @Override
                public void hasUpdate(Boolean hasUpdate) {
                    // Login UI appears only when no update is pending. Otherwise a failed start is
                    // reported with the reason "has update".
                    if (!hasUpdate) {
                        // If any of the three tracked login dialogs is already visible, the call
                        // is reported as a repeat and ignored, and the earlier callback stays in
                        // effect.
                        if ((login != null && login.isShowing()) || (loginDialog != null && loginDialog.isShowing()) || (mobileLoginDialog != null && mobileLoginDialog.isShowing())) {
                            ReportCenterManager.getInstance().reportEvent(new EventItem(389, "call_login_start", 1, "", "重复调用", true), null);
                            return;
                        }
                        // The callback is stored only after the duplicate check passes, so a
                        // rejected call cannot overwrite the one already in use.
                        loginResponseCSCallback = callback;
                        ReportCenterManager.getInstance().reportEvent(new EventItem(389, "call_login_start", 0, "", "", true), null);
                        isMobileLogout = "1".equals(DevicesUtil.loadGradleConfig(context, "capr"));
                        // Branches on how the last login was made: "mobile", "password", "wechat",
                        // or anything else, which includes a fresh install with no stored type.
                        if ("mobile".equals(SharedPreferenceUtil.getPreference(mContext, "login_type", ""))) {
                            // Straight after a logout, the user gets the manual mobile login
                            // dialog instead of an automatic re-login, and the flag is consumed.
                            if ("true".equals(SharedPreferenceUtil.getPreference(mContext, "fromLogout", "false"))) {
                                SharedPreferenceUtil.savePreference(mContext, "fromLogout", "false");
                                mobileLoginDialog = new MobileLoginDialog(CSGameSDK.mContext);
                                mobileLoginDialog.setLoginCallback(callback);
                                mobileLoginDialog.show();
                            } else {
                                // Shows a non-cancelable loading dialog naming the stored
                                // mobile_user. An automatic login is attempted when the timer
                                // below fires.
                                final CSLoginLoadDialog csLoginLoadDialog = new CSLoginLoadDialog(CSGameSDK.mContext, (String) SharedPreferenceUtil.getPreference(context, "mobile_user", ""), callback);
                                csLoginLoadDialog.setCancelable(false);
                                csLoginLoadDialog.show();
                                // One-shot 1.5-second timer. With interval equal to duration,
                                // onTick does no work and only onFinish matters.
                                new CountDownTimer(1500, 1500) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        // The automatic login runs only if the loading dialog is
                                        // still showing after 1.5 s. If it was closed in the
                                        // meantime, nothing further happens here.
                                        if (csLoginLoadDialog.isShowing()) {
                                            csLoginLoadDialog.dismiss();
                                            LogUtil.d("dddddd:" + callback);
                                            LoginDialog loginDialog = new LoginDialog(CSGameSDK.mContext);
                                            loginDialog.setmGameParams(CSGameSDK.mGameParams);
                                            loginDialog.setCallback(callback);
                                            loginDialog.setLoginCallback(callback);
                                            // The mobile path passes empty strings as username and
                                            // password to LoginDialog.login.
                                            loginDialog.login(CSGameSDK.mContext, "", "");
                                        }
                                    }
                                }.start();
                            }
                        } else if ("password".equals(SharedPreferenceUtil.getPreference(mContext, "login_type", ""))) {
                            // Saved credentials from the last password login. Both must be
                            // non-empty for an automatic login.
                            String username = (String) SharedPreferenceUtil.getPreference(context, "userName", "");
                            String password = (String) SharedPreferenceUtil.getPreference(context, "loginpassword", "");
                            // Auto-login needs three things: not coming from logout, a stored
                            // username, and a stored password. Otherwise the manual login dialog
                            // is shown.
                            if (!"true".equals(SharedPreferenceUtil.getPreference(mContext, "fromLogout", "false")) && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                                final CSLoginLoadDialog csLoginLoadDialog = new CSLoginLoadDialog(CSGameSDK.mContext, username, callback);
                                csLoginLoadDialog.setCancelable(false);
                                csLoginLoadDialog.show();
                                new CountDownTimer(1500, 1500) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        if (csLoginLoadDialog.isShowing()) {
                                            csLoginLoadDialog.dismiss();
                                            LogUtil.d("dddddd:" + callback);
                                            LoginDialog loginDialog = new LoginDialog(CSGameSDK.mContext);
                                            loginDialog.setmGameParams(CSGameSDK.mGameParams);
                                            loginDialog.setCallback(callback);
                                            loginDialog.setLoginCallback(callback);
                                            // Unlike the mobile and wechat paths, this one passes
                                            // the stored username and password into the login
                                            // call.
                                            loginDialog.login(CSGameSDK.mContext, username, password);
                                        }
                                    }
                                }.start();
                            } else {
                                // Manual path. It resets the logout flag so that the following
                                // login can auto-login again.
                                SharedPreferenceUtil.savePreference(mContext, "fromLogout", "false");
                                loginDialog = new LoginDialog(CSGameSDK.mContext);
                                loginDialog.setLoginCallback(callback);
                                loginDialog.show();
                            }
                        } else if ("wechat".equals(SharedPreferenceUtil.getPreference(mContext, "login_type", ""))) {
                            // Same flow as the mobile branch, except that the loading dialog shows
                            // the stored userName rather than mobile_user.
                            if ("true".equals(SharedPreferenceUtil.getPreference(mContext, "fromLogout", "false"))) {
                                SharedPreferenceUtil.savePreference(mContext, "fromLogout", "false");
                                mobileLoginDialog = new MobileLoginDialog(CSGameSDK.mContext);
                                mobileLoginDialog.setLoginCallback(callback);
                                mobileLoginDialog.show();
                            } else {
                                final CSLoginLoadDialog csLoginLoadDialog = new CSLoginLoadDialog(CSGameSDK.mContext, (String) SharedPreferenceUtil.getPreference(context, "userName", ""), callback);
                                csLoginLoadDialog.setCancelable(false);
                                csLoginLoadDialog.show();
                                new CountDownTimer(1500, 1500) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        if (csLoginLoadDialog.isShowing()) {
                                            csLoginLoadDialog.dismiss();
                                            LogUtil.d("dddddd:" + callback);
                                            LoginDialog loginDialog = new LoginDialog(CSGameSDK.mContext);
                                            loginDialog.setmGameParams(CSGameSDK.mGameParams);
                                            loginDialog.setCallback(callback);
                                            loginDialog.setLoginCallback(callback);
                                            loginDialog.login(CSGameSDK.mContext, "", "");
                                        }
                                    }
                                }.start();
                            }
                        } else {
                            // No known previous login type. One-key login is used when capr is
                            // "1", otherwise registration or account login is chosen.
                            if (isMobileLogout) {//判断是否是一键登录
                                // One-key login needs both the global switch and the cs_has_sim
                                // preference. The preference defaults to false, so a missing value
                                // falls back to the mobile dialog.
                                if (OnekeyLoginSDKUtil.OPEN && (boolean) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs_has_sim", false)) {//开启一键登录开关,并且本地存在sim卡
                                    OnekeyLoginSDKUtil.openLoginActivity(CSGameSDK.mContext, callback);
                                } else {
                                    mobileLoginDialog = new MobileLoginDialog(CSGameSDK.mContext);
                                    mobileLoginDialog.setLoginCallback(callback);
                                    mobileLoginDialog.show();
                                }
                            } else if (!isAcountType && CommonUtil.getLastAccountFormGameid(mContext, "cslogin") == null) {
                                login = new RegisterDialog(context);
                                login.setLoginCallback(callback);
                                login.show();
                            } else {
                                loginDialog = new LoginDialog(CSGameSDK.mContext);
                                loginDialog.setLoginCallback(callback);
                                loginDialog.show();
                            }
                        }
                    } else {
                        // An update dialog is already shown by onCheckUpdate, so login only
                        // records why it stopped.
                        ReportCenterManager.getInstance().reportEvent(new EventItem(389, "call_login_start", 1, "", "有更新", true), null);
                    }
                }
            });
        } else {
            ReportCenterManager.getInstance().reportEvent(new EventItem(389, "call_login_start", 1, "", "未初始化", true), null);
        }
    }

    //一键注册
    public void Register(final Context context, final CSCallback<LoginResponse> callback) {
        if (checkInitSDK(context)) {
            // The last account is read once before the asynchronous update check, and the callback
            // uses that value.
            final Account lastLoginAccount = CommonUtil.getLastAccountFormGameid(context, "cslogin");
            onCheckUpdate((Activity) context, new UpdateCallback() {
                @Override
                public void hasUpdate(Boolean hasUpdate) {
                    if (!hasUpdate) {
                        // A saved account with a non-empty password goes to the automatic login
                        // dialog. An account without a password is treated like no account.
                        if (lastLoginAccount != null && !TextUtils.isEmpty(lastLoginAccount.getPassword())) {
                            AutoLoginDialog autoLogin = new AutoLoginDialog(context);
                            autoLogin.setLastLoginAccount(lastLoginAccount);
                            autoLogin.setCallback(callback);
                            autoLogin.show();
                        } else {
                            // Mirrors login's capr switch: "1" opens the mobile dialog, any other
                            // value opens the registration dialog. Nothing is shown when an update
                            // is pending.
                            if ("1".equals(DevicesUtil.loadGradleConfig(context, "capr"))) {
                                MobileLoginDialog mobileRegisterDialog = new MobileLoginDialog(CSGameSDK.mContext);
                                mobileRegisterDialog.setLoginCallback(callback);
                                mobileRegisterDialog.show();
                            } else {
                                RegisterDialog register = new RegisterDialog(context);
                                register.setLoginCallback(callback);
                                register.show();
                            }
                        }
                    }
                }
            });
        }
    }

    //支付窗口
    public void doPay(final Context context, final CSGamePayInfo payinfo, final CSCallback<String> callback) {
        // Device id falls back to the SDK's unique id when no IMEI can be read.
        String device_imei = DeviceManager.getInstance().getImei(context);
        if (TextUtils.isEmpty(device_imei)) {
            device_imei = UniqueIDUtil.getUniqueId(context);
        }

        String device_os = "Android " + Build.VERSION.RELEASE;
        String device_network = NetWorkUtil.getNetworkType(context);
        Map<String, Object> parmas = new HashMap<>();
        // GameParams's id is preferred. CommonUtil's lookup is used only when that id is empty.
        String gameId = mGameParams.getGameId();
        if (TextUtils.isEmpty(gameId)) {
            gameId = CommonUtil.getGameId(context);
        }
        parmas.put("game_id", gameId);
        parmas.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        // The order amount is sent to the pay-limit check before the payment UI opens, so the
        // server can refuse by amount.
        parmas.put("order_money", payinfo.getTotal_fee());

        parmas.put("device_imei", device_imei);
        parmas.put("device_oaid", OaIdUtils.getOAID());
        parmas.put("platform", "3");
        parmas.put("device_os", device_os);
        parmas.put("device_brand", DevicesUtil.getBrand());
        parmas.put("device_model", Build.MODEL);
        parmas.put("device_network", device_network);
        parmas.put("sdk_version", "5");

        //-----------------二阶段数据-----------------------//
        parmas.put("androidid", TrackingUtil.getInstance().a(context));
        // device_id is derived from the OAID, or from the literal "17" when no OAID is available.
        parmas.put("device_id", TrackingUtil.getInstance().a(TextUtils.isEmpty(OaIdUtils.getOAID()) ? "17" : OaIdUtils.getOAID()));
        //-----------------二阶段数据结束-----------------------//

        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.ANTI_ADDICTION_PAY_LIMIT, parmas, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if ("1".equals(jsonObject.optString("code"))) {
                        // Users whose is_real_name preference is not "1" go through the extra
                        // real-name check. Users marked "1" go straight to pay.
                        if (!"1".equals(SharedPreferenceUtil.getPreference(context, "is_real_name", ""))) {
                            Map<String, Object> parmas = new HashMap<>();
                            parmas.put("game_id", mGameParams.getGameId());
                            parmas.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
                            parmas.put("order_money", payinfo.getTotal_fee());
                            CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.PAY_REALNAME_AUTH, parmas, null, new CSMasterHttpCallBack() {
                                @Override
                                public void onResponse(String s) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        // Payment is blocked only when both the code and
                                        // data.is_open are "1". In that case a certification
                                        // dialog opens with the server's is_force value and pay is
                                        // not called.
                                        if ("1".equals(jsonObject.optString("code")) && "1".equals(jsonObject.optJSONObject("data").optString("is_open"))) {
                                            CertificationDialog certf = new CertificationDialog(mContext, 1.0f, "");
                                            int isForce = jsonObject.optJSONObject("data").optInt("is_force");
                                            certf.setParams(-1, false, isForce);
                                            certf.show();
                                        } else {
                                            // Any other answer from the real-name endpoint lets
                                            // the payment continue.
                                            pay(context, payinfo, callback);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        pay(context, payinfo, callback);
                                    }
                                }

                                // A cancelled or failed real-name request also leads to payment.
                                @Override
                                public void onCancel() {
                                    pay(context, payinfo, callback);
                                }
                            });
                        } else {
                            pay(context, payinfo, callback);
                        }
                    } else {
                        // Any non-"1" code from the pay-limit check stops the payment and shows
                        // the server's msg. Code "-2000" additionally opens the certification
                        // dialog with is_force 0.
                        CommonUtil.showToast(context, jsonObject.optString("msg"));
                        if ("-2000".equals(jsonObject.optString("code"))) {
                            CertificationDialog certf = new CertificationDialog(mContext, 1.0f, "");
                            certf.setParams(-1, false, 0);
                            certf.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pay(context, payinfo, callback);
                }
            }

            // A cancelled or failed pay-limit request proceeds straight to payment.
            @Override
            public void onCancel() {
                pay(context, payinfo, callback);
            }
        });
    }

    //直接支付
    public void pay(Context context, CSGamePayInfo payinfo, final CSCallback<String> callback) {
        // pay refuses to run before login and shows a toast, so doPay's server checks only reach
        // the UI when the user is logged in.
        if (!isLogined) {
            Toast.makeText(context, "尚未登录", Toast.LENGTH_LONG).show();
            return;
        }
        // Stored before the dialog opens, so the payment flow can find this callback through the
        // static field.
        payCallback = callback;
        PaymentDialog.doPay(context, payinfo);
    }

    /*设置游戏是否有多个区服，默认单区服游戏,false单区服游戏，true多区服游戏*/
    public void setMoreGame(Context context, boolean isMoreGame) {
        // The flag is saved as a boolean preference under "moreGame". It is not used elsewhere in
        // this class.
        SharedPreferenceUtil.savePreference(context, "moreGame", isMoreGame);
    }

    /**
     * Shows a toast and returns false when init has not stored GameParams. Every caller treats
     * false as "do nothing".
     */
    private boolean checkInitSDK(Context context) {
        if (mGameParams == null) {
            Log.e("error", "前先初始化");
            Toast.makeText(context, "请先初始化", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public void init(final Context context, GameParams gameParams) {
        // If an OAID is already cached it is pushed to both reporters at once. Otherwise they
        // receive it when initOAID's callback fires.
        if (TextUtils.isEmpty(OaIdUtils.getOAID())) {
            OaIdUtils.initOAID(context.getApplicationContext(), new OaIdUtils.CSOAIDCallBack() {
                @Override
                public void getOAIDSuccess(String oaid) {
                    Log.e("CSApplication", "oaid:" + oaid);
                    ReportCenterManager.getInstance().setOaid(oaid);
                    CSMediaUtil.getInstance().setOaid(context, oaid);
                }
            });
        } else {
            Log.e("CSApplication", "oaid:" + OaIdUtils.getOAID());
            ReportCenterManager.getInstance().setOaid(OaIdUtils.getOAID());
            CSMediaUtil.getInstance().setOaid(context, OaIdUtils.getOAID());
        }
        OnekeyLoginSDKUtil.init(context.getApplicationContext());
        // These assignments must come before the notice, record and quit requests below, because
        // those read mContext and mGameParams.
        mContext = context;
        mGameParams = gameParams;
        // Shaking the device shows the float menu. The listener keeps working until logout pauses
        // the shake detector.
        mShakeUtils = new ShakeUtils(context);
        mShakeUtils.onResume();
        mShakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
            @Override
            public void onShake() {
                FloatMenuManager.getInstance().showFloatMenu(mContext);
            }
        });

        // The sdk_init event and the report center's online call are sent only after a unique id
        // is obtained. Nothing is reported if it fails.
        UniqueIDUtil.getUniqueId(context, new CSCallback<String>() {
            @Override
            public void onSuccess(final int status, final String data) {
                String device_imei = DeviceManager.getInstance().getImei(context);
                if (TextUtils.isEmpty(device_imei)) {
                    device_imei = UniqueIDUtil.getUniqueId(context);
                }
                Map<String, Object> tMap = new HashMap<>();
                tMap.put("unique_id", device_imei);
                ReportCenterManager.getInstance().reportEvent(new EventItem(407, "sdk_init", 0, "", "", true), null);
                ReportCenterManager.getInstance().gameOnline(context);
            }

            @Override
            public void onFailure() {
            }
        });
        AntiAospUtils.startScanDeviceInfo("", context);

        //公告
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("game_id", mGameParams.getGameId());
        parmas.put("position", "1");
        parmas.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
        // Launch notice request with position "1". A notice is shown only for code "1" with a
        // non-empty data.content.
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.SDK_LAUNCH_NOTICE, parmas, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if ("1".equals(jsonObject.optString("code")) && jsonObject.optJSONObject("data") != null &&
                            !TextUtils.isEmpty(jsonObject.getJSONObject("data").optString("content"))) {
                        // The whole response is parsed into NoticeBean and its data kept in the
                        // NoticeBean singleton, where NoticeDialog2 can read it.
                        NoticeBean bean = JSON.parseObject(s, NoticeBean.class);
                        NoticeBean.getInstance().setData(bean.getData());
                        String position = bean.getData().getPosition();
                        // The notice activity is opened only for position "1".
                        // FLAG_ACTIVITY_NEW_TASK lets the activity start from any context.
                        if (position.equals("1")) {
                            Intent intent = new Intent(mContext, NoticeDialog2.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        });

        //检测记录链接
        String RECORD_URL = CommonUtil.initBaseHost("recordHost");
        if (!TextUtils.isEmpty(RECORD_URL) && !RECORD_URL.equals(Constant.BASE_URL_93_GAME)) {
            checkRecordUrl();
        }

        // Resolving the channel here also fills the static channel cache that initMap reads two
        // lines below.
        final String curReferer = getChannel(context);
        OnekeyLoginSDKUtil.getPhoneInfo(context.getApplicationContext());
        SharedPreferenceUtil.savePreference(context, "currentReferer", curReferer);

        final HashMap<String, Object> initMap = new HashMap<>();
        // When no channel source produced a value, media init receives "csgame_test".
        initMap.put("channel", TextUtils.isEmpty(channel) ? "csgame_test" : channel);

        // Reads each ad SDK key from properties or the manifest. APPGAME_ADID is stored as tt_adid
        // with default 0, the OAID comes from OaIdUtils, and every other key defaults to "".
        List<String> mtAppParams = Arrays.asList("baidu_appid", "baidu_secret_key", "dmpAppID", "dmpAppkey", "gismAppID", "gismAppName", "iqiyi_appid", "oaid", "kuaishou_appid", "kuaishou_appName", "APPGAME_ADID");
        for (String mtAppParam : mtAppParams) {
            if ("APPGAME_ADID".equals(mtAppParam)) {
                initMap.put("tt_adid", CommonUtil.getValueFromProAndManif(context, mtAppParam, 0));
            } else if ("oaid".equals(mtAppParam)) {
                initMap.put("oaid", OaIdUtils.getOAID());
            } else {
                initMap.put(mtAppParam, CommonUtil.getValueFromProAndManif(context, mtAppParam, ""));
            }
        }
        // Media init and order reporting wait until an OAID exists. If the OAID callback never
        // fires, neither CSMediaUtil.init nor OrderReportUtil.start runs.
        if (TextUtils.isEmpty(OaIdUtils.getOAID())) {
            OaIdUtils.initOAID(context.getApplicationContext(), new OaIdUtils.CSOAIDCallBack() {
                @Override
                public void getOAIDSuccess(String oaid) {
                    Log.e("CSApplication", "oaid:" + oaid);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReportCenterManager.getInstance().setOaid(oaid);
                            CSMediaUtil.getInstance().setOaid(context, oaid);
                            // The OAID placed in initMap earlier was empty, so it is replaced with
                            // the one just obtained before init is called.
                            initMap.put("oaid", OaIdUtils.getOAID());
                            CSMediaUtil.getInstance().init(context, initMap);
                            OrderReportUtil.getInstance().start(context.getApplicationContext(), gameParams.getGameId(), "17");
                        }
                    });
                }
            });
        } else {
            Log.e("CSApplication", "oaid:" + OaIdUtils.getOAID());
            ReportCenterManager.getInstance().setOaid(OaIdUtils.getOAID());
            CSMediaUtil.getInstance().setOaid(context, OaIdUtils.getOAID());
            initMap.put("oaid", OaIdUtils.getOAID());
            CSMediaUtil.getInstance().init(context, initMap);
            OrderReportUtil.getInstance().start(context.getApplicationContext(), gameParams.getGameId(), "17");
        }

        if (gameParams != null) {
            // A referer supplied by the game is kept. Only an empty one is filled from the
            // resolved channel.
            if (TextUtils.isEmpty(gameParams.getReferer())) {
                gameParams.setReferer(getChannel(context));
            }
            Log.e("stat", "channel:" + gameParams.getReferer());
        }

        WechatUtil.regToWx(context);

        //获取退出sdk配置信息
        Map<String, Object> parmas1 = new HashMap<>();
        parmas1.put("api_code", "QuitSdkConfig");
        parmas1.put("game_id", mGameParams.getGameId());
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.QUIT_SDK_CONFIG, parmas1, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if ("1".equals(jsonObject.optString("code")) && !TextUtils.isEmpty(jsonObject.optJSONObject("data").optString("quit_image"))) {
                        SharedPreferenceUtil.savePreference(context, "quit_image", jsonObject.optJSONObject("data").optString("quit_image"));
                        SharedPreferenceUtil.savePreference(context, "quit_url", jsonObject.optJSONObject("data").optString("quit_url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        });

        // The attach step runs only when the login_verify preference is "1". The default "0" skips
        // it.
        String isCheck = (String) SharedPreferenceUtil.getPreference(mContext, "login_verify", "0");
        if ("1".equals(isCheck)) {
            CsGameSoRefl.getInstance().attach(mContext, false);
        }
        //获取叫本脚本的包名及微信APPid
        String pkgname = (String) CommonUtil.getMetaValueByKey(context, "jiaobenpkg", "");
        String wxAppid = (String) CommonUtil.getMetaValueByKey(context, "WX_APPID", "");
        // The presence of a WeChat app id alone is what enables hasWechatLogin.
        if (!TextUtils.isEmpty(wxAppid)) {
            hasWechatLogin = true;
        }
        if (!TextUtils.isEmpty(pkgname)) {
            // getLaunchIntentForPackage returns null when the package is not installed, in which
            // case nothing is launched.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkgname);
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }

        }
    }

    //检测记录url
    private void checkRecordUrl() {
        // Posts the same notice parameters to the record host's "sdk/notice" path. The response is
        // ignored.
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("game_id", mGameParams.getGameId());
        parmas.put("position", "1");
        parmas.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
        String recordUrl = CommonUtil.initBaseHost("recordHost") + "sdk/notice";
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, recordUrl, parmas, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String s) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    //获取渠道号
    public String getChannel(Context context) {
        // Once a non-empty channel is cached it is returned directly, so the sources below are
        // consulted at most until one succeeds.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        /**
         * 快手分包获取
         */
        String ks_channel = TurboHelper.getChannel(context);
        L.e("快手分包渠道号", ks_channel);
        if (!TextUtils.isEmpty(ks_channel)) {
            L.e("快手分包渠道号", "1111111111111");
            channel = ks_channel;
            return ks_channel;
        }
        /**
         * 头条分包获取渠道号
         */
        String toutiao_channel = CSMediaUtil.getInstance().getMeidaChannel(context);
        L.e("头条分包渠道号", toutiao_channel);
        if (!TextUtils.isEmpty(toutiao_channel)) {
            L.e("头条分包渠道号", "1111111111111");
            channel = toutiao_channel;
            return toutiao_channel;
        }
        /**
         * 广点通分包获取
         */
        L.e("头条分包渠道号", "2222222222222222");
        String GDT_channel = ChannelReaderUtil.getChannel(context);
        // A null from ChannelReaderUtil falls back to the default_channel meta value. An empty
        // string from it does not trigger the fallback.
        if (GDT_channel == null) {
            L.e("广点通分包渠道号", "null");
            GDT_channel = (String) CommonUtil.getMetaValueByKey(context, "default_channel", "");
            L.e("广点通分包渠道号", GDT_channel);
        }
        L.e("广点通分包渠道号", GDT_channel);
        if (!TextUtils.isEmpty(GDT_channel)) {
            channel = GDT_channel;
            return GDT_channel;
        }

        // If every source is empty, "" is returned and nothing is cached, so the next call tries
        // all sources again.
        return "";
    }

    public Account getLastLoginAccount() {
        // Returns the saved "cslogin" account only while isLogined is true. Otherwise it returns
        // null.
        if (isLogined) {
            return CommonUtil.getLastAccountFormGameid(CSGameSDK.mContext, "cslogin");
        } else {
            return null;
        }
    }

    public void dataActive(final Context context) {
        if (checkInitSDK(context)) {
            // The OAID is refreshed on every call, whether or not activation has already
            // succeeded.
            OaIdUtils.initOAID(context, new OaIdUtils.CSOAIDCallBack() {
                @Override
                public void getOAIDSuccess(String oaid) {
                    CSMediaUtil.getInstance().setOaid(context, oaid);
                    ReportCenterManager.getInstance().setOaid(oaid);
                }
            });
            // Activation stops being attempted once active's success handler has stored
            // data_active as true.
            Boolean dataActive = (Boolean) SharedPreferenceUtil.getPreference(context, "data_active", false);
            if (!dataActive) {
                // The no-argument Handler binds to the calling thread's Looper, so dataActive must
                // be called from a thread that has one, normally the main thread. The 2-second
                // delay gives the OAID request above time to finish.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //execute the task
                        Log.e("tag", "激活游戏:oaid=" + OaIdUtils.getOAID());
                        Log.e("tag", "激活游戏:androidid=" + DevicesUtil.getAndroidId(context));
                        ReportCenterManager.getInstance().reportEvent(new EventItem(444, "begin_activate", 1, "", "", true), null);
                        active(context);
                    }
                }, 2000);
            }
        }
    }

    //注册设备
    private void active(final Context context) {
        // Activation needs a unique id first. Without it, only a failed activate event is
        // reported.
        UniqueIDUtil.getUniqueId(context, new CSCallback<String>() {
            @Override
            public void onSuccess(final int status, final String data) {
                ReportCenterManager.getInstance().reportEvent(new EventItem(445, "uniqueid_activate_success", 0, "", data, true), null);
                Map<String, Object> parmas = new HashMap<>();
                // The first 10 digits of the 13-digit millisecond string give whole seconds, for
                // example "1234567890123" becomes "1234567890".
                String time = ("" + System.currentTimeMillis()).substring(0, 10);
                String referer = mGameParams.getReferer();
                if (TextUtils.isEmpty(referer)) {
                    referer = getChannel(context);
                }
                String device_imei = DeviceManager.getInstance().getImei(context);
                if (TextUtils.isEmpty(device_imei)) {
                    device_imei = UniqueIDUtil.getUniqueId(context);
                }
                final String game = mGameParams.getGameId();
                parmas.put("do", "device_data");
                final String key = "YOUR_DATA_SIGN_KEY";
                parmas.put("time", time);
                // The server must rebuild this MD5 in the same order: key, game id, device id,
                // referer, time.
                parmas.put("sign", MD5.getMD5(key + game + device_imei + referer + time));
                parmas.put("game", mGameParams.getGameId());
                parmas.put("platform", 3);//安卓渠道

                parmas.put("device_imei", device_imei);
                parmas.put("device_oaid", OaIdUtils.getOAID());
                parmas.put("device_brand", DevicesUtil.getBrand()); // 品牌
                parmas.put("referer", referer);
                parmas.put("ad_param", mGameParams.getAd_param());
                parmas.put("device_model", DevicesUtil.getPhoneModel());//机型

                parmas.put("device_resolution", DevicesUtil.getDisplay(context));//分辨率

                parmas.put("device_os", DevicesUtil.getSysVersion());//系统版本

                parmas.put("device_carrier", DevicesUtil.getCarrierType(context));//运营商

                parmas.put("device_network", DevicesUtil.buildNetworkState(context));//联网方式
                parmas.put("androidid", TrackingUtil.getInstance().a(context));
                parmas.put("package_name", context.getApplicationContext().getPackageName());//包名

                // All fields are serialised and then encrypted together into a single "data"
                // value. Only that value and a millisecond timestamp are sent in the clear.
                String _params = HttpUtil.prepareParam(parmas);
                Map<String, Object> _parmap = new HashMap<>();
                _parmap.put("data", RsaTool.encrypt(_params));
                _parmap.put("timestamp", System.currentTimeMillis() + "");

                //扩展参数
                final Map<String, Object> ext = new HashMap<>();
                ext.put("unique_id", device_imei);
                ext.put("ad_id", "");
                ext.put("ad_keywords", "");
                ext.put("picture_mid", "");
                ext.put("title_mid", "");
                ext.put("video_mid", "");
                ext.put("demo_mid", "");
                ext.put("landing_mid", "");
                ext.put("down_detail_mid", "");

                CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.DATA_ACTIVE, _parmap, null, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String s) {
                        Response response;
                        try {
                            // A response that cannot be parsed becomes a Response with code "-1"
                            // and the raw text as msg, so it falls into the failure branch.
                            response = JSON.parseObject(s, Response.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            response = new Response();
                            response.setCode("-1");
                            response.setMsg(TextUtils.isEmpty(s) ? "" : s);
                            L.e("tag", "激活游戏:" + s);
                        }
                        if (response != null && "1".equals(response.getCode())) {
                            Log.e("tag", "激活游戏成功");
                            ext.put("activation_result", "success");
                            ReportCenterManager.getInstance().reportEvent(new EventItem(409, "activate", 0, "", "", true), ext);
                            // Only a success marks the device as active. Failures leave
                            // data_active false, so the next dataActive call tries again.
                            SharedPreferenceUtil.savePreference(context, "data_active", true);
                        } else {
                            //上报广告数据
                            ext.put("activation_result", "fail");
                            ReportCenterManager.getInstance().reportEvent(new EventItem(409, "activate", 1, "", "", true), ext);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.e("tag", "激活游戏失败");
                        ext.put("activation_result", "fail");
                        ReportCenterManager.getInstance().reportEvent(new EventItem(409, "activate", 1, "", "网络异常 onCancel", true), ext);
                    }
                });
            }

            @Override
            public void onFailure() {
                Log.e("csgame", "设备激活失败");
                //扩展参数
                final Map<String, Object> ext = new HashMap<>();
                // Without a callback value, the synchronous unique-id lookup is used for the
                // failure report.
                ext.put("unique_id", UniqueIDUtil.getUniqueId(context));
                ext.put("ad_id", "");
                ext.put("ad_keywords", "");
                ext.put("picture_mid", "");
                ext.put("title_mid", "");
                ext.put("video_mid", "");
                ext.put("demo_mid", "");
                ext.put("landing_mid", "");
                ext.put("down_detail_mid", "");

                ext.put("activation_result", "fail");
                ReportCenterManager.getInstance().reportEvent(new EventItem(409, "activate", 1, "", "getUniqueId获取失败", true), ext);
            }
        });

        // The media tracking report runs on every active call, straight away, without waiting for
        // the unique-id callback above.
        HashMap<String, Object> map = new HashMap<>();
        map.put("gameId", mGameParams.getGameId());
        map.put("androidId", DevicesUtil.getAndroidId(context));
        String referer = mGameParams.getReferer();
        if (TextUtils.isEmpty(referer)) {
            referer = getChannel(context);
        }
        map.put("channel", referer);
        map.put("company_id", "14");
        map.put("sessionId", ReportCenterManager.getInstance().getSession_id());
        map.put("oaid", OaIdUtils.getOAID());

        CSMediaUtil.getInstance().trackReport(context, map);
    }

    public static Handler mainThreadCheckHandler;
    public static Runnable checkTimeRunnable;
    public static Handler mainThreadEnTerHandler;
    public static Runnable enterGameRunnable;
    private CertificationUnAdultDialog unAdultDialog;

    //实名限制5分钟校验
    public void checkLogin() {
        Log.e("tag", "checkLogin------------:");   //实名限制逻辑控制
        // Adults (age 18 or more) are exempt from every real-name and play-time check in this
        // class.
        int age = (int) SharedPreferenceUtil.getPreference(mContext, "cs_user_age", 0);
        if (age >= 18) {
            return;
        }
        // One check runs straight away, then checkTime repeats every 5 minutes through the static
        // handler that logout removes.
        checkTimeFirst();
        // A new handler and runnable are created on each call, and the static fields point only to
        // the latest pair.
        mainThreadCheckHandler = new Handler();
        checkTimeRunnable = new Runnable() {
            // The runnable re-posts itself after each run, so the cycle continues until a handler
            // removes it.
            public void run() {
                //execute the task
                checkTime();
                // 5分钟校验一次
                mainThreadCheckHandler.postDelayed(checkTimeRunnable, 1000 * 60 * 5);
            }
        };
        mainThreadCheckHandler.postDelayed(checkTimeRunnable, 1000 * 60 * 5);
    }

    private void checkTimeFirst() {
        Log.e("tag", "checkTime------------:");   //实名限制逻辑控制
        int age = (int) SharedPreferenceUtil.getPreference(mContext, "cs_user_age", 0);
        if (age >= 18) {
            return;
        }
        Map<String, Object> parmas1 = new HashMap<>();
        parmas1.put("game_id", mGameParams.getGameId());
        parmas1.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
        // First check after login. A code of "1" always shows the minor dialog, whatever the value
        // of play.
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.ANTI_ADDICTION_GAME_LIMIT, parmas1, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if ("1".equals(jsonObject.optString("code"))) {
                        String antiaddict_tips = jsonObject.optJSONObject("data").optString("antiaddict_tips");
                        unAdultDialog = new CertificationUnAdultDialog(mContext, antiaddict_tips);
                        unAdultDialog.show();
                        unAdultDialog.setOnDismissListener(new CertificationUnAdultDialog.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                Log.d("CSGameSDK", "实名限制结果play：" + jsonObject.optJSONObject("data").optString("play"));
                                if (!"1".equals(jsonObject.optJSONObject("data").optString("play"))) {
                                    Process.killProcess(Process.myPid());
                                    System.exit(0);
                                } else {
                                    unAdultDialog.dismiss();
                                }
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Repeated check. Unlike checkTimeFirst, a dialog appears only when data.play is not "1".
     */
    private void checkTime() {
        Log.e("tag", "checkTime------------:");   //实名限制逻辑控制
        int age = (int) SharedPreferenceUtil.getPreference(mContext, "cs_user_age", 0);
        if (age >= 18) {
            return;
        }
        Map<String, Object> parmas1 = new HashMap<>();
        parmas1.put("game_id", mGameParams.getGameId());
        parmas1.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.ANTI_ADDICTION_GAME_LIMIT, parmas1, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if ("1".equals(jsonObject.optString("code"))) {
                        if (!"1".equals(jsonObject.optJSONObject("data").optString("play"))) {
                            String antiaddict_tips = jsonObject.optJSONObject("data").optString("antiaddict_tips");
                            // Reuses the existing minor dialog and updates its text, so repeated
                            // checks do not stack dialogs.
                            if (unAdultDialog == null) {
                                unAdultDialog = new CertificationUnAdultDialog(mContext, antiaddict_tips);
                            } else {
                                unAdultDialog.setMsg(antiaddict_tips);
                            }
                            if (!unAdultDialog.isShowing()) {
                                unAdultDialog.show();
                            }
                            // The listener is replaced here, so at this point closing the dialog
                            // always ends the process.
                            unAdultDialog.setOnDismissListener(new CertificationUnAdultDialog.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    Process.killProcess(Process.myPid());
                                    System.exit(0);
                                }
                            });
                            // Both timers are stopped once play is refused, because the process
                            // will end when the dialog closes.
                            if (mainThreadCheckHandler != null && checkTimeRunnable != null) {
                                mainThreadCheckHandler.removeCallbacks(checkTimeRunnable);
                            }
                            if (mainThreadEnTerHandler != null && enterGameRunnable != null) {
                                mainThreadEnTerHandler.removeCallbacks(enterGameRunnable);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Seconds of play tracked across the 15-minute checks. It is seeded by checkLogin(context,
     * ...) and grows by 900 per successful check.
     */
    private static int userOnlineTime = 0;
    public static Handler onlineTimeHandler;
    public static Runnable onlineTimeRunnable;

    /**
     * Runs an immediate check with the game's own today and total figures, then installs a fresh
     * 15-minute cycle, removing any earlier one first.
     */
    public void submitUserOnlineTime(final Context context, final int today_online_time, final int total_online_time) {
        checkLogin(context, today_online_time, total_online_time);
        if (onlineTimeHandler == null) {
            onlineTimeHandler = new Handler();
        }
        if (onlineTimeRunnable != null) {
            onlineTimeHandler.removeCallbacks(onlineTimeRunnable);
        }
        onlineTimeRunnable = new Runnable() {
            public void run() {
                checkTime(context);
                // 15分钟校验一次
                onlineTimeHandler.postDelayed(onlineTimeRunnable, 1000 * 60 * 15);
            }
        };
        onlineTimeHandler.postDelayed(onlineTimeRunnable, 1000 * 60 * 15);
    }

    /**
     * Uses the server's current_time, not the device clock, to enforce the night block and the
     * daily time limit for players under 18.
     */
    private void checkLogin(final Context context, int today_online_time, int total_online_time) {
        int age = (int) SharedPreferenceUtil.getPreference(context, "cs_user_age", 0);
        if (age >= 18) {
            return;
        }
        Log.e("tag", "checkLogin------------userOnlineTime:" + today_online_time);
        Map<String, Object> parmas1 = new HashMap<>();
        parmas1.put("game_id", mGameParams.getGameId());
        parmas1.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.ANTI_ADDICTION_CONFIG, parmas1, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // If the code is not "1", current_time stays "" and parsing throws. The
                    // exception is caught and the night block is skipped.
                    String current_time = "";
                    if ("1".equals(jsonObject.optString("code"))) {
                        current_time = jsonObject.optJSONObject("data").optString("current_time");
                    }
                    SimpleDateFormat sdf1 = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
                    sdf1.applyPattern("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date myDate = sdf1.parse(current_time);
                        SimpleDateFormat sdf = new SimpleDateFormat("HH");//格式化
                        String hHour = sdf.format(myDate);
                        int HHour = Integer.parseInt(hHour);
                        System.out.println("csgame:" + HHour);
                        // Hours 0–7 and 22–23 are blocked. For example, a server time with hour 23
                        // gives HHour 23 and the process ends, while hour 8 passes.
                        if ((HHour >= 0 && HHour < 8) || (HHour >= 22 && HHour < 24)) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setTitle("游戏温馨提示");
                            alert.setMessage("根据健康系统限制，由于你是未成年玩家，每天22:00~次日8:00无法登录游戏，请注意休息。");
                            alert.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Process.killProcess(Process.myPid());
                                    System.exit(0);
                                }
                            });
                            alert.setCancelable(false);
                            alert.show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The limit is in seconds and defaults to 5400, which the messages show as
                    // 5400 / 3600.0 = 1.5 hours.
                    int gameTime = (int) SharedPreferenceUtil.getPreference(context, "cs_game_time", 5400);
                    // With age 0 the limit prompt leads to the certification dialog rather than
                    // ending the process. The comparison uses today's seconds, but the counter is
                    // seeded with the total.
                    if (age == 0) {
                        userOnlineTime = total_online_time;
                        // For example, with a limit of 5400, today_online_time 3000 returns
                        // silently, while 6000 shows the prompt.
                        if (today_online_time < gameTime) {
                            return;
                        }
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle("游戏温馨提示");
                        alert.setMessage("根据国家相关要求，由于你未实名，仅能游戏" + (gameTime / 3600.0) + "小时，你已经进行游戏" + (gameTime / 3600.0) + "小时。请进行实名认证后才能继续游戏。");
                        alert.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                CertificationDialog certf = new CertificationDialog(mContext, 1.0f, "");
                                certf.setParams(-1, false, 1);
                                certf.show();
                            }
                        });
                        alert.setCancelable(false);
                        alert.show();
                    } else {
                        // Other minors are checked against today's seconds, and reaching the limit
                        // shows a dialog that ends the process.
                        userOnlineTime = today_online_time;
                        if (userOnlineTime >= gameTime) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setTitle("游戏温馨提示");
                            alert.setMessage("根据健康系统限制，由于你是未成年玩家，非节假日仅能游戏" + (gameTime / 3600.0) + "小时。你今天已进行游戏 " + (gameTime / 3600.0) + "小时，不能继续游戏，请注意休息。");
                            alert.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Process.killProcess(Process.myPid());
                                    System.exit(0);
                                }
                            });
                            alert.setCancelable(false);
                            alert.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    //每次调用累计15分钟在线时长后校验
    private void checkTime(final Context context) {
        int age = (int) SharedPreferenceUtil.getPreference(context, "cs_user_age", 0);
        if (age >= 18) {
            return;
        }
        // The log shows the value the counter will reach after this check's 900-second step.
        Log.e("tag", "checkTime------------online:" + (userOnlineTime + 15 * 60) + "-----------game_time:" + SharedPreferenceUtil.getPreference(context, "cs_game_time", 5400));
        Map<String, Object> parmas1 = new HashMap<>();
        parmas1.put("game_id", mGameParams.getGameId());
        parmas1.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.ANTI_ADDICTION_CONFIG, parmas1, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String current_time = "";
                    // Same server-time night block as the login check. A failed or missing time
                    // skips the block.
                    if ("1".equals(jsonObject.optString("code"))) {
                        current_time = jsonObject.optJSONObject("data").optString("current_time");
                    }
                    SimpleDateFormat sdf1 = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
                    sdf1.applyPattern("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date myDate = sdf1.parse(current_time);
                        SimpleDateFormat sdf = new SimpleDateFormat("HH");//格式化
                        String hHour = sdf.format(myDate);
                        int HHour = Integer.parseInt(hHour);
                        System.out.println("csgame:" + HHour);
                        if ((HHour >= 0 && HHour < 8) || (HHour >= 22 && HHour < 24)) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setTitle("游戏温馨提示");
                            alert.setMessage("根据健康系统限制，由于你是未成年玩家，每天22:00~次日8:00无法登录游戏，请注意休息。");
                            alert.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Process.killProcess(Process.myPid());
                                    System.exit(0);
                                }
                            });
                            alert.setCancelable(false);
                            alert.show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each successful response adds 15 minutes. For example, 4800 + 900 = 5700 ≥
                    // 5400 triggers the limit dialog. A cancelled request adds nothing.
                    userOnlineTime = userOnlineTime + 15 * 60;
                    int gameTime = (int) SharedPreferenceUtil.getPreference(context, "cs_game_time", 5400);
                    // With age 0, reaching the limit opens the certification dialog with is_force
                    // 1 instead of ending the process.
                    if (age == 0) {
                        if (userOnlineTime < gameTime) {
                            return;
                        }
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle("游戏温馨提示");
                        alert.setMessage("根据国家相关要求，由于你未实名，仅能游戏" + (gameTime / 3600.0) + "小时，你已经进行游戏" + (gameTime / 3600.0) + "小时。请进行实名认证后才能继续游戏。");
                        alert.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                CertificationDialog certf = new CertificationDialog(mContext, 1.0f, "");
                                certf.setParams(-1, false, 1);
                                certf.show();
                            }
                        });
                        alert.setCancelable(false);
                        alert.show();
                    } else {
                        // Other minors at or over the limit get a non-cancelable dialog whose only
                        // button ends the process.
                        if (userOnlineTime >= gameTime) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setTitle("游戏温馨提示");
                            alert.setMessage("根据健康系统限制，由于你是未成年玩家，非节假日仅能游戏" + (gameTime / 3600.0) + "小时。你今天已进行游戏 " + (gameTime / 3600.0) + "小时，不能继续游戏，请注意休息。");
                            alert.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Process.killProcess(Process.myPid());
                                    System.exit(0);
                                }
                            });
                            alert.setCancelable(false);
                            alert.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    //进入游戏或退出游戏
    public void gameOnline(Context context, boolean online) {
        // Reports entering (online true, behavior_type "1") or leaving (behavior_type "0") for the
        // current userName.
        Map<String, Object> parmas = new HashMap<>();
        String timenew = System.currentTimeMillis() + "";
        // Both timestamps are seconds taken from separate clock reads, so they can differ by one
        // at a second boundary.
        String logout_time = timenew.substring(0, 10);
        String device_imei = DeviceManager.getInstance().getImei(context);
        if (TextUtils.isEmpty(device_imei)) {
            device_imei = UniqueIDUtil.getUniqueId(context);
        }
        String behavior_type = "1";
        if (!online) {
            behavior_type = "0";
        }
        parmas.put("game_id", mGameParams.getGameId());
        parmas.put("username", userName);
        parmas.put("login_out_time", logout_time);
        parmas.put("device_imei", device_imei);
        parmas.put("behavior_type", behavior_type);
        String time = ("" + System.currentTimeMillis()).substring(0, 10);
        parmas.put("time", time);
        final String key = "YOUR_ONLINE_SIGN_KEY";
        // Signature order: game id, userName, logout time, behaviour type, time, then "#" and the
        // key.
        String signstr = mGameParams.getGameId() + userName + logout_time + behavior_type + time + "#" + key;
        parmas.put("sign", MD5.getMD5(signstr));

        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.GAME_ONLINE, parmas, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String s) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    //上报热更新开始与结束事件
    public void reportGameEvent(String reportType) {
        // Only "hotfix_begin" and "hotfix_end" produce events. Any other string is ignored.
        if (reportType.equals("hotfix_begin")) {
            ReportCenterManager.getInstance().reportEvent(new EventItem(410, "hotfix_start", 0, "", "", true), null);
        } else if (reportType.equals("hotfix_end")) {
            ReportCenterManager.getInstance().reportEvent(new EventItem(411, "hotfix_end", 0, "", "", true), null);
        }
    }

    //CP上报数据
    public void reportRole(final Context context, final Entrydata entrydata) {
        //选服多次重复调用
        if ("selectserver".equals(entrydata.getReport_type())) {
            Map<String, Object> tMap = new TreeMap<>();
            tMap.put("server_id", entrydata.getServiceId());
            tMap.put("server_name", entrydata.getServer_name());
            tMap.put("server_type", "");
            ReportCenterManager.getInstance().reportEvent(new EventItem(435, "server_select", 0, "", "", true), tMap);
            return;
        }
        String timestamp = ("" + System.currentTimeMillis()).substring(0, 10);
        final String key = "YOUR_ROLE_SIGN_KEY";
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("user_id", user_id);
        parmas.put("role_id", entrydata.getRole_id());
        parmas.put("role_name", entrydata.getRole_name());
        parmas.put("role_level", entrydata.getRole_level());
        parmas.put("role_vip", entrydata.getRole_vip());
        parmas.put("role_power", entrydata.getRole_power());
        parmas.put("role_first_money", entrydata.getRole_first_money());
        parmas.put("role_total_money", entrydata.getRole_total_money());
        parmas.put("_server_id", entrydata.getServiceId());
        parmas.put("server_name", entrydata.getServer_name());
        parmas.put("game_id", mGameParams.getGameId());
        parmas.put("create_role_time", entrydata.getCreate_role_time());
        parmas.put("timestamp", timestamp);
        parmas.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        // cp_sign covers server id, role id, level, vip, power, first and total money, create time
        // and the game's cp_timestamp, then "#" and the key. Role and server names are not
        // covered.
        String signstr = entrydata.getServiceId() + entrydata.getRole_id() + entrydata.getRole_level() + entrydata.getRole_vip() + entrydata.getRole_power() + entrydata.getRole_first_money() + entrydata.getRole_total_money() + entrydata.getCreate_role_time() + entrydata.getCp_timestamp() + "#" + key;
        LogUtil.d("角色签名后 sign:" + MD5.getMD5(signstr));
        parmas.put("cp_sign", MD5.getMD5(signstr));
        parmas.put("cp_timestamp", entrydata.getCp_timestamp());
        parmas.put("report_type", entrydata.getReport_type());

        String device_imei = DeviceManager.getInstance().getImei(context);
        if (TextUtils.isEmpty(device_imei)) {
            device_imei = UniqueIDUtil.getUniqueId(context);
        }
        String device_os = "Android " + Build.VERSION.RELEASE;
        String device_network = NetWorkUtil.getNetworkType(context);
        parmas.put("device_imei", device_imei);
        parmas.put("device_oaid", OaIdUtils.getOAID());
        parmas.put("platform", "3");
        parmas.put("device_os", device_os);
        parmas.put("device_brand", DevicesUtil.getBrand());
        parmas.put("device_model", Build.MODEL);
        parmas.put("device_network", device_network);
        parmas.put("sdk_version", "5");

        //二阶段 ---------
        parmas.put("androidid", TrackingUtil.getInstance().a(context));
        parmas.put("device_id", TrackingUtil.getInstance().a(TextUtils.isEmpty(OaIdUtils.getOAID()) ? "17" : OaIdUtils.getOAID()));
        parmas.put("bpkg", TrackingUtil.getInstance().runTimeExecCurpkg("bpkg"));
        parmas.put("drmId", TrackingUtil.getInstance().getdrmId());
        parmas.put("apk_version_code", DevicesUtil.getVersionCode(context) + "");
        //二阶段 ---------结束


        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.REPORT_ROLE, parmas, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String s) {
                // Runs after any response to the role POST. It applies only to level-ups when a
                // baidu_appid exists and media reporting is open.
                if ("levelup".equals(entrydata.getReport_type()) && !TextUtils.isEmpty(CommonUtil.getValueFromProAndManif(context, "baidu_appid", ""))
                        && CSMediaUtil.getInstance().isOpen(context)) {
                    int fake_report_pay_grade = 0;
                    if (PrivacyBean.getInstance().getData() != null && !TextUtils.isEmpty(PrivacyBean.getInstance().getData().getFake_report_pay_grade())) {
                        fake_report_pay_grade = Integer.valueOf(PrivacyBean.getInstance().getData().getFake_report_pay_grade());
                    }
                    int game_level_grade;
                    if (TextUtils.isEmpty(entrydata.getRole_level())) {
                        game_level_grade = 0;
                    } else {
                        game_level_grade = Integer.valueOf(entrydata.getRole_level());
                    }
                    // A pay report is sent only when a positive configured level exactly equals
                    // the reported role level. For example, 30 and "30" report, while 30 and "29"
                    // do not.
                    if (fake_report_pay_grade > 0) {
                        if (fake_report_pay_grade == game_level_grade) {
                            //执行上报
                            CSMediaUtil.getInstance().reportPayByModel(context, false);
                        }
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        //埋点
        Map<String, Object> tMap = new TreeMap<>();
        tMap.put("uid", user_id);
        tMap.put("nickname", userName);
        tMap.put("account", userName);
        tMap.put("role_id", entrydata.getRole_id());
        tMap.put("role_name", entrydata.getRole_name());
        tMap.put("server_id", entrydata.getServiceId());
        tMap.put("role_level", entrydata.getRole_level());
        tMap.put("role_vip", entrydata.getRole_vip());
        tMap.put("server_name", entrydata.getServer_name());
        tMap.put("server_type", "");
        tMap.put("create_role_time", entrydata.getCreate_role_time());
        // Only the report types "enter", "create", "levelup", "select_server" and "entergame"
        // produce an event. Any other type sends only the role POST.
        if ("enter".equals(entrydata.getReport_type())) {
            Map<String, Object> params = new HashMap<>();
            String time = ("" + System.currentTimeMillis()).substring(0, 10);
            params.put("game_id", mGameParams.getGameId());
            params.put("cp_server_id", entrydata.getServiceId());
            params.put("cp_server_name", entrydata.getServer_name());
            params.put("time", time);
            params.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
            String key2 = "YOUR_DATA_SIGN_KEY";
            // The server-creation request is signed over key, time and server id in that order.
            params.put("sign", MD5.getMD5(key2 + time + entrydata.getServiceId()));
            CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.CHECK_AND_CREATE_CP_SERVER, params, null, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String s) {
                }

                @Override
                public void onCancel() {
                }
            });
            JSONObject jo = new JSONObject();
            try {
                jo.put("serverName", entrydata.getServer_name());
                jo.put("serverId", entrydata.getServiceId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportCenterManager.getInstance().reportEvent(new EventItem(437, "enter_gamescene", 0, "", "", true), tMap);
        } else if ("create".equals(entrydata.getReport_type())) {
            CSMediaUtil.getInstance().onCreateRole(context, new HashMap<>(tMap));
            ReportCenterManager.getInstance().reportEvent(new EventItem(395, "create_character", 0, "", "", true), tMap);
        } else if ("levelup".equals(entrydata.getReport_type())) {
            CSMediaUtil.getInstance().onUpRole(context, new HashMap<>(tMap));
            ReportCenterManager.getInstance().reportEvent(new EventItem(396, "create_level_up", 0, "", "", true), tMap);
        } else if ("select_server".equals(entrydata.getReport_type())) {
            ReportCenterManager.getInstance().reportEvent(new EventItem(435, "server_select", 0, "", "", true), tMap);
        } else if ("entergame".equals(entrydata.getReport_type())) {
            CSMediaUtil.getInstance().onEnterRole(context, new HashMap<>(tMap));
            ReportCenterManager.getInstance().reportEvent(new EventItem(436, "click_enter_game", 0, "", "", true), tMap);
        }

        // When the game's red-bag option is on, the role's server is also bound on every
        // non-"selectserver" report.
        if (mGameParams.isSdk_red_bag_open()) {
            Map<String, Object> params = new HashMap<>();
            params.put("game_id", mGameParams.getGameId());
            params.put("_server_id", entrydata.getServiceId());
            params.put("role_name", entrydata.getRole_name());
            params.put("role_level", entrydata.getRole_level());
            params.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
            CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.BIND_SERVER, params, null, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String s) {
                }

                @Override
                public void onCancel() {
                }
            });
        }

        // These keys are persisted for later reads and are blanked again by logout.
        SharedPreferenceUtil.savePreference(context, "js_zone_id", entrydata.getServiceId());
        SharedPreferenceUtil.savePreference(context, "cs_role_id", entrydata.getRole_id());
        SharedPreferenceUtil.savePreference(context, "cs_role_name", entrydata.getRole_name());
        SharedPreferenceUtil.savePreference(context, "cs_role_level", entrydata.getRole_level());
        SharedPreferenceUtil.savePreference(context, "cs_role_vip", entrydata.getRole_vip());
        SharedPreferenceUtil.savePreference(context, "cs_role_power", entrydata.getRole_power());
        SharedPreferenceUtil.savePreference(context, "cs__server_id", entrydata.getServiceId());
        SharedPreferenceUtil.savePreference(context, "cs_server_name", entrydata.getServer_name());
        SharedPreferenceUtil.savePreference(context, "cs_create_role_time", entrydata.getCreate_role_time());
        SharedPreferenceUtil.savePreference(context, "cs_role_first_money", entrydata.getRole_first_money());
        SharedPreferenceUtil.savePreference(context, "cs_role_total_money", entrydata.getRole_total_money());
    }

    //进入游戏时数据定时上传
    public void enterdataTimer(final Context context, final Entrydata entrydata) {
        // The handler is created once and kept. Runnables are posted on the thread where
        // enterdataTimer is first called.
        if (mainThreadEnTerHandler == null) {
            mainThreadEnTerHandler = new Handler();
        }
        // A repeat call drops the pending runnable, so reports continue with the new entrydata
        // rather than running twice.
        if (enterGameRunnable != null) {
            // 再次调用时按新的角色数据重新开始上报
            mainThreadEnTerHandler.removeCallbacks(enterGameRunnable);
            enterGameRunnable = null;
        }
        if (enterGameRunnable == null) {
            // Each run reports and then re-posts itself every 20 minutes until logout or a later
            // call removes it.
            enterGameRunnable = new Runnable() {
                public void run() {
                    //execute the task
                    enterdata(context, entrydata);
                    // 20分钟上报一次
                    mainThreadEnTerHandler.postDelayed(enterGameRunnable, 1000 * 60 * 20);
                }
            };
            // The first report is sent as soon as the message queue reaches it, not after 20
            // minutes.
            mainThreadEnTerHandler.post(enterGameRunnable);
        }
        if (mainThreadEnTerHandler != null) {
            // hasCallbacks exists only from API 29. On older versions run is true and nothing is
            // posted again. On newer ones the runnable is posted again only if it is not already
            // queued.
            boolean run = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || mainThreadEnTerHandler.hasCallbacks(enterGameRunnable);
            if (!run) {
                mainThreadEnTerHandler.post(enterGameRunnable);
            }
        }
    }

    //enter_data
    private void enterdata(final Context context, Entrydata entrydata) {
        LogUtil.d("enterdata======:");
        if (checkInitSDK(context)) {
            // The server id from the role data is stored in GameParams and read back as the
            // "_server" field below.
            mGameParams.setDeveloperServer(entrydata.getServiceId());

            Map<String, Object> parmas = new HashMap<>();
            String timestamp = ("" + System.currentTimeMillis()).substring(0, 10);
            String referer = mGameParams.getReferer();
            if (TextUtils.isEmpty(referer)) {
                referer = getChannel(context);
            }
            String device_imei = DeviceManager.getInstance().getImei(context);
            if (TextUtils.isEmpty(device_imei)) {
                device_imei = UniqueIDUtil.getUniqueId(context);
            }
            final String game = mGameParams.getGameId();
            parmas.put("do", "enter_data");
            parmas.put("username", userName);
            final String key = "YOUR_DATA_SIGN_KEY";
            parmas.put("time", timestamp);
            // Same signature formula as device activation, with this call's own timestamp.
            parmas.put("sign", MD5.getMD5(key + game + device_imei + referer + timestamp));
            parmas.put("game", mGameParams.getGameId());
            parmas.put("platform", 3);//安卓渠道

            parmas.put("device_imei", device_imei);
            parmas.put("device_oaid", OaIdUtils.getOAID());
            parmas.put("referer", referer);
            parmas.put("_server", mGameParams.getDeveloperServer());
            parmas.put("ad_param", mGameParams.getAd_param());
            parmas.put("device_model", DevicesUtil.getPhoneModel());//机型

            parmas.put("device_resolution", DevicesUtil.getDisplay(context));//分辨率

            parmas.put("device_os", DevicesUtil.getSysVersion());//系统版本

            parmas.put("device_carrier", DevicesUtil.getCarrierType(context));//运营商

            parmas.put("device_network", DevicesUtil.buildNetworkState(context));//联网方式
            //-----------------二阶段数据-----------------------//
            parmas.put("androidid", TrackingUtil.getInstance().a(mContext));
            parmas.put("device_id", TrackingUtil.getInstance().a(TextUtils.isEmpty(OaIdUtils.getOAID()) ? "17" : OaIdUtils.getOAID()));
            parmas.put("sdk_version", "5");
            parmas.put("bpkg", TrackingUtil.getInstance().runTimeExecCurpkg("bpkg"));
            parmas.put("drmId", TrackingUtil.getInstance().getdrmId());
            parmas.put("apk_version_code", DevicesUtil.getVersionCode(context) + "");
            //-----------------二阶段数据结束-----------------------//

            CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.ENTER_DATA, parmas, null, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String s) {

                    Response response;
                    try {
                        response = JSON.parseObject(s, Response.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response = new Response();
                        response.setCode("-1");
                        response.setMsg(TextUtils.isEmpty(s) ? "" : s);
                        L.e("tag", "激活游戏:" + s);
                    }
                    // Success only stores enter_data as true. Failures are ignored, and the next
                    // 20-minute run sends again.
                    if (response != null && "1".equals(response.getCode())) {
                        SharedPreferenceUtil.savePreference(context, "enter_data", true);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    //判断是否有更新
    private void onCheckUpdate(final Activity activity, final UpdateCallback callback) {
        // Every login path waits on this result. hasUpdate(false) lets login continue, and true
        // stops it.
        CSUpdateUtil.checkUpdate(activity, mGameParams.getGameId(), new CSCallback<String>() {
            @Override
            public void onSuccess(final int status, final String data) {
                // A non-null data value is the download URL. The update dialog receives the same
                // callback, and hasUpdate(true) is reported at once.
                if (data != null) {
                    CSGameUpdateDialog csGameUpdateDialog = new CSGameUpdateDialog(activity);
                    csGameUpdateDialog.setStatus(status);
                    csGameUpdateDialog.setFileUrl(data);
                    csGameUpdateDialog.setLaterCallback(callback);
                    csGameUpdateDialog.show();
                    callback.hasUpdate(true);
                } else {
                    // With no update, any previously downloaded package named in updataFile is
                    // deleted. An empty path names no existing file, so nothing is deleted.
                    String apkname = (String) SharedPreferenceUtil.getPreference(activity, "updataFile", "");
                    File file = new File(apkname);
                    if (file.exists()) {
                        file.delete();
                    }
                    callback.hasUpdate(false);
                }
            }

            @Override
            public void onFailure() {
                // A failed update check never blocks login.
                callback.hasUpdate(false);
            }

        });
    }

    public void onResume(final Context context) {
        // Forwards the resume to the media reporter before the dialog check below.
        CSMediaUtil.getInstance().onResume(context);
        //关闭栈顶的支付弹窗
        String topDialogName = DialogStack.getInstance().getTopDialogName();
        // Whenever the host resumes, a payment dialog at the top of DialogStack is dismissed.
        if (!TextUtils.isEmpty(topDialogName) && topDialogName.contains("Payment")) {
            DialogStack.getInstance().getTopDialog().dismiss();
        }

        ReportCenterManager.getInstance().onResume(context);
    }

    public void onPause(final Context context) {
        CSMediaUtil.getInstance().onPause(context);
        ReportCenterManager.getInstance().onPause(context);
    }

    public void onStop(Context context) {
        CSMediaUtil.getInstance().onStop(context);
        ReportCenterManager.getInstance().onStop(context);
    }

    public void onDestroy(Context context) {
        Log.e("showPoint", "---onDestroy---");
        CSMediaUtil.getInstance().onDestroy(context);
        FloatMenuManager.getInstance().hideFloatMenu();
        ReportCenterManager.getInstance().onDestroy(context);
        // 退出订单查询
        OrderReportUtil.getInstance().onDestroy();
    }

    public void quit(Context context, CSCallback<String> callback) {
        // Uses the quit image and URL saved by init's config request. Both are empty if that
        // request never succeeded.
        String quit_image = (String) SharedPreferenceUtil.getPreference(context, "quit_image", "");
        String quit_url = (String) SharedPreferenceUtil.getPreference(context, "quit_url", "");
        QuitDialog quitDialog = new QuitDialog(context, quit_image, quit_url);
        quitDialog.setCallback(callback);
        quitDialog.show();
    }

    public String getSDKVersion() {
        // Fixed version string reported to the game.
        return "1.1.14";
    }

    /**
     * 当用户按home键时调用此方法
     */
    public void onUserLeaveHint() {
        // Reported with the last EventItem argument false, unlike the other events in this class.
        ReportCenterManager.getInstance().reportEvent(new EventItem(438, "click_home", 0, "", "", false), null);
    }
}
