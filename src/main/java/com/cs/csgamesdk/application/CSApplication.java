/*
 * Sets up the SDK's services once, when the app process starts. It stores itself in a static
 * field, initializes the advertising-ID helpers and key-value storage, and passes the channel and
 * several configuration values to the media helper in a map. It then records the channel as the
 * referer for statistics and report-center startup.
 */
package com.cs.csgamesdk.application;

import android.app.Application;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.MMKVUtil;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;

public class CSApplication extends Application {

    /**
     * Assigned in onCreate, so it is null until the process has created the application.
     */
    public static CSApplication application;
    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        OaIdUtils.initApplication(this);
        OaIdUtils.initOaid(this);

        MMKVUtil.init(this);

        // The channel is read once here and reused as the referer for both the statistics manager
        // and the report-center start call.
        String curReferer = CSGameSDK.defaultSDK().getChannel(this);
        HashMap<String, Object> map = new HashMap<>();
        map.put("channel", CSGameSDK.defaultSDK().getChannel(this));
        map.put("baidu_appid", CommonUtil.getValueFromProAndManif(this, "baidu_appid", ""));
        map.put("baidu_secret_key", CommonUtil.getValueFromProAndManif(this, "baidu_secret_key", ""));
        map.put("gismAppID", CommonUtil.getValueFromProAndManif(this, "gismAppID", ""));
        map.put("gismAppName", CommonUtil.getValueFromProAndManif(this, "gismAppName", ""));
        CSMediaUtil.getInstance().initApplication(this, map);
        StatisticsManager.getInstance().setReferer(this, curReferer);


        // 当前主渠道？  子渠道？   游戏从哪儿来的
        ReportCenterManager.getInstance().initloadlib(this);
        ReportCenterManager.getInstance().start(this,
                CommonUtil.getGameId(this) , "93wgames", "17","1.1.14",curReferer, false,
                null,false);

    }
}
