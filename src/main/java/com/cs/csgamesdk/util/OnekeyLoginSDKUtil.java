/*
 * Runs carrier one-key login: it opens the auth page and, on a token, hands it to a new
 * LoginDialog to finish logging in with the caller's callback. Cancel and error both fall back to
 * MobileLoginDialog with the same callback, and an error also shows its message as a toast. init
 * stores the context used for that toast, and getPhoneInfo saves SIM presence under "cs_has_sim".
 */
package com.cs.csgamesdk.util;

import android.content.Context;

import com.cs.csgamesdk.dialog.LoginDialog;
import com.cs.csgamesdk.dialog.MobileLoginDialog;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.stub.carrier.OneKeyLogin;

/**
 * 运营商一键登录
 */
public class OnekeyLoginSDKUtil {

    public static boolean OPEN = true;
    /**
     * Used only for the error toast; when init was never called, the calling context is used
     * instead.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    /** 记录本机是否有可用 SIM 卡 */
    public static void getPhoneInfo(Context context) {
        SharedPreferenceUtil.savePreference(context, "cs_has_sim", OneKeyLogin.hasSim(context));
    }

    public static void openLoginActivity(final Context context, final CSCallback<LoginResponse> callback) {
        OneKeyLogin.openAuthPage(context, new OneKeyLogin.Listener() {
            @Override
            public void onToken(String token) {
                // The dialog is created to run onekeyLogin with the token, and the login result
                // reaches the original callback through it.
                LoginDialog dialog = new LoginDialog(context);
                dialog.setLoginCallback(callback);
                dialog.onekeyLogin(context, token);
            }

            @Override
            public void onCancel() {
                // 其他方式：改用手机号登录
                showMobileLogin(context, callback);
            }

            @Override
            public void onError(String msg) {
                CommonUtil.showToast(sContext != null ? sContext : context, msg);
                showMobileLogin(context, callback);
            }
        });
    }

    /**
     * Shared fallback, so cancel and error lead to the same phone-number login screen.
     */
    private static void showMobileLogin(Context context, CSCallback<LoginResponse> callback) {
        MobileLoginDialog dialog = new MobileLoginDialog(context);
        dialog.setLoginCallback(callback);
        dialog.show();
    }
}
