/*
 * Fetches the device OAID asynchronously through OaidService, caches the latest non-null result in
 * a static field and hands it to an optional callback. getOAID returns that cached value, which
 * stays an empty string until a fetch has delivered a result. When initApplication has been called
 * first, its Application is the context used for fetching.
 */
package com.cs.csgamesdk.util;

import android.app.Application;
import android.content.Context;

import com.cs.stub.oaid.OaidService;

/**
 * 获取设备 OAID（回调在子线程）
 */
public class OaIdUtils {

    private static Application sApplication;
    /**
     * volatile because it is written in the fetch callback and read from other threads through
     * getOAID.
     */
    private static volatile String sOaid = "";

    public interface CSOAIDCallBack {
        void getOAIDSuccess(String oaid);
    }

    public static void initApplication(Application application) {
        sApplication = application;
    }

    public static void initOaid(Context context) {
        initOAID(context, null);
    }

    public static String getOAID() {
        return sOaid;
    }

    public static void initOAID(Context context, final CSOAIDCallBack callBack) {
        // Prefers the stored Application and otherwise uses the caller's application context, so
        // no Activity is kept by the fetch.
        Context ctx = sApplication != null ? sApplication : context.getApplicationContext();
        OaidService.fetch(ctx, new OaidService.Listener() {
            @Override
            public void onOaid(String oaid) {
                // A null result keeps the previous value, so the callback receives either the new
                // OAID or the last cached one.
                if (oaid != null) {
                    sOaid = oaid;
                }
                LogUtil.d("oaid:" + sOaid);
                if (callBack != null) {
                    callBack.getOAIDSuccess(sOaid);
                }
            }
        });
    }
}
