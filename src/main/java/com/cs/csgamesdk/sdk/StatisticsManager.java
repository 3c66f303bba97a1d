/*
 * Stores attribution values in shared preferences. setReferer writes the referer, and the static
 * getters read the referer and the ad parameter back, each defaulting to "".
 */
package com.cs.csgamesdk.sdk;

import android.content.Context;

import com.cs.csgamesdk.util.SharedPreferenceUtil;

/**
 * 统计参数(渠道来源、广告参数)的存取
 */
public class StatisticsManager {

    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * This is an instance method while the readers are static, so writes go through getInstance().
     */
    public void setReferer(Context context, String referer) {
        SharedPreferenceUtil.savePreference(context, "cs_referer", referer);
    }

    public static String getReferer(Context context) {
        return (String) SharedPreferenceUtil.getPreference(context, "cs_referer", "");
    }

    public static String getAdParam(Context context) {
        return (String) SharedPreferenceUtil.getPreference(context, "cs_ad_param", "");
    }
}
