// Stand-in for WeChat sign-in: an authorize dialog hands back a one-use code the stand-in server turns into a stable openid.
package com.cs.stub.wechat;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WechatApi {

    public interface AuthListener {
        void onCode(String code);

        void onCancel();

        void onError();
    }

    private static final String TAG = "WechatApi";
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static volatile String appId;

    public static boolean register(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            Log.e(TAG, "register: empty appId");
            return false;
        }
        appId = id;
        Log.d(TAG, "registered " + id + " for " + context.getPackageName());
        return true;
    }

    public static boolean isInstalled() {
        return appId != null;
    }

    public static void authorize(final Context context, final AuthListener listener) {
        if (appId == null) {
            listener.onError();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("微信授权")
                .setMessage("申请获得你的公开信息（昵称、头像）")
                .setPositiveButton("同意", (dialog, which) -> {
                    String code = UUID.randomUUID().toString().replace("-", "");
                    codes.put(code, openId(context));
                    Log.d(TAG, "auth code " + code);
                    listener.onCode(code);
                })
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }

    // 服务端调用：一次性 code 换 openid，未知或已用过返回 null
    public static String openIdForCode(String code) {
        return code == null ? null : codes.remove(code);
    }

    // 每个安装固定的 openid
    private static synchronized String openId(Context context) {
        File file = new File(context.getFilesDir(), "cs_stub_wechat_openid");
        try {
            if (!file.isFile()) {
                file.getParentFile().mkdirs();
                String id = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
                Files.write(file.toPath(), id.getBytes(StandardCharsets.UTF_8));
            }
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
