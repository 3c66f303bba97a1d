// Stand-in for the carrier's one-key login: shows the masked SIM number and hands back a one-use token for it.
package com.cs.stub.carrier;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OneKeyLogin {

    public interface Listener {
        void onToken(String token);

        void onCancel();

        void onError(String msg);
    }

    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    public static boolean hasSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static void openAuthPage(Context context, final Listener listener) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number;
        try {
            number = tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            number = null;
        }
        if (number != null) {
            number = number.replaceAll("\\D", "");
            if (number.startsWith("86") && number.length() == 13) {
                number = number.substring(2);
            }
        }
        if (TextUtils.isEmpty(number) || number.length() < 7) {
            listener.onError("未获取到本机号码");
            return;
        }
        final String phone = number;
        final String masked = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        new AlertDialog.Builder(context)
                .setTitle("本机号码一键登录")
                .setMessage(masked)
                .setPositiveButton("一键登录", (dialog, which) -> {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    tokens.put(token, phone);
                    Log.d("OneKeyLogin", "token for " + masked);
                    listener.onToken(token);
                })
                .setNegativeButton("其他方式", (dialog, which) -> listener.onCancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }

    // 服务端调用：一次性 token 换手机号，未知或已用过返回 null
    public static String phoneForToken(String token) {
        return token == null ? null : tokens.remove(token);
    }
}
