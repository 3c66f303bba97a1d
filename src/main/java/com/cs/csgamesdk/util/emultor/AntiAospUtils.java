/*
 * Checks five Build fields, lowercased, for known emulator substrings, logs the matches and
 * reports the outcome as event 446 through ReportCenterManager. A field can match several signs,
 * and each match is listed as FIELD:sign; so one report carries every match.
 */
package com.cs.csgamesdk.util.emultor;

import android.content.Context;
import android.os.Build;

import com.cs.csgamesdk.util.LogUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

/**
 * 模拟器检测：查看系统构建属性中的模拟器特征并上报
 */
public class AntiAospUtils {

    /**
     * Compared against lowercased values, so every entry must be lowercase.
     */
    private static final String[] SIGNS = {"generic", "emulator", "android sdk built for", "goldfish",
            "ranchu", "sdk_gphone", "genymotion"};

    public static void startScanDeviceInfo(String tag, Context context) {
        String[] names = {"FINGERPRINT", "MODEL", "HARDWARE", "PRODUCT", "MANUFACTURER"};
        String[] values = {Build.FINGERPRINT, Build.MODEL, Build.HARDWARE, Build.PRODUCT, Build.MANUFACTURER};
        StringBuilder signs = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // A null field is treated as empty and matches nothing.
            String value = values[i] == null ? "" : values[i].toLowerCase();
            for (String sign : SIGNS) {
                if (value.contains(sign)) {
                    // For example, MODEL "Android SDK built for x86" adds "MODEL:android sdk built
                    // for;".
                    signs.append(names[i]).append(':').append(sign).append(';');
                }
            }
        }
        boolean found = signs.length() > 0;
        LogUtil.d(tag + "模拟器检测:" + (found ? signs : "无"));
        // The flag is 1 when any sign matched and 0 otherwise; the detail string is empty when
        // nothing matched.
        ReportCenterManager.getInstance().reportEvent(new EventItem(446, "emulator_check", found ? 1 : 0, "", signs.toString(), true), null);
    }
}
