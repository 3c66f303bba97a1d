// Stand-in for the ad-reporting library's entry point: records and logs the events it receives, computes its ids.
package com.bytedance.applog;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.cs.stub.oaid.OaidService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class AppLog {

    private static final String TAG = "AppLog";
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static Context context;
    private static InitConfig config;
    private static HashMap<String, Object> header;
    private static boolean encrypt;
    private static String iid = "";
    private static String openUdid = "";
    private static String ssid = "";
    private static String userUniqueId;

    public static void setEncryptAndCompress(boolean enable) {
        encrypt = enable;
    }

    public static void setHeaderInfo(HashMap<String, Object> info) {
        header = info;
    }

    public static void init(Context ctx, InitConfig initConfig) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        config = initConfig;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        openUdid = androidId == null ? "" : androidId;
        // The install id here is a name-based UUID computed locally from aid, package and Android
        // id, so it repeats per device. The real library receives it from its device registration.
        iid = UUID.nameUUIDFromBytes((initConfig.getAid() + "|" + context.getPackageName() + "|" + openUdid).getBytes()).toString();
        record("init", "aid=" + initConfig.getAid() + " channel=" + initConfig.getChannel() + " header=" + header + " encrypt=" + encrypt);
        if (initConfig.isAutoStart()) {
            start();
        }
    }

    public static void setOaidObserver(final IOaidObserver observer) {
        OaidService.fetch(context, oaid -> observer.onOaidLoaded(new IOaidObserver.Oaid(oaid)));
    }

    public static void start() {
        ssid = UUID.randomUUID().toString();
        record("start", "ssid=" + ssid);
    }

    public static void onResume(Context ctx) {
        record("resume", ctx.getClass().getSimpleName());
    }

    public static void onPause(Context ctx) {
        record("pause", ctx.getClass().getSimpleName());
    }

    public static String getIid() {
        return iid;
    }

    public static String getOpenUdid() {
        return openUdid;
    }

    public static String getSsid() {
        return ssid;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        Log.d(TAG, "user_unique_id " + id);
    }

    /**
     * Only stores and logs the event name; the real library queues the event for upload.
     */
    public static void onEventV3(String event, JSONObject params) {
        record(event, params + " user=" + userUniqueId);
    }

    public static List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static void record(String event, String detail) {
        events.add(event);
        String line = "event " + event + " " + detail;
        Log.d(TAG, line);
        ILogger logger = config == null ? null : config.getLogger();
        if (logger != null) {
            logger.log(line, null);
        }
    }
}
