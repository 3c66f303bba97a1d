/*
 * Gathers device and app details. Most readers turn a null into "" or 0, and loadGradleConfig
 * reads a BuildConfig field of the host app by reflection.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.cs.csgamesdk.http.utils.NetWorkUtil;

import java.lang.reflect.Field;

/**
 * 设备信息
 */
public class DevicesUtil {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** 分辨率，如 1080*1920 */
    public static String getDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first in the current orientation, so a phone reporting 1080*1920 in portrait
        // reports 1920*1080 in landscape.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** 运营商名称 */
    public static String getCarrierType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager or operator name gives "".
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String buildNetworkState(Context context) {
        return NetWorkUtil.getNetworkType(context);
    }

    public static int getVersionCode(Context context) {
        try {
            // A failed package lookup returns 0 instead of throwing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 应用 BuildConfig 中的字段值，没有时返回 null */
    public static String loadGradleConfig(Context context, String key) {
        try {
            // The class name is the package name plus .BuildConfig, so a BuildConfig in any other
            // package is not found and null is returned.
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = clazz.getField(key);
            // Reads a static field; a field holding null gives the text null rather than a null
            // reference.
            return String.valueOf(field.get(null));
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }
}
