/*
 * Hands out one lazily created instance whose getImei reads the device identifier from
 * TelephonyManager.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 读取 IMEI（无权限或取不到时为空串）
 */
public class DeviceManager {

    private static DeviceManager instance;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Android O and later call getImei and older versions call getDeviceId; a null result
            // becomes "".
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            LogUtil.e("getImei:" + e.getMessage());
            return "";
        }
    }
}
