/*
 * Exercises the SDK's public calls: init and its metadata-driven setup, ad and order reporting,
 * lifecycle hooks, role and online reporting, Toutiao event gating and the quit dialog. Each test
 * sets StubServer data, app metadata or preferences before calling the SDK. It then checks the
 * requests the stub recorded (count, lastParams), the SDK's own event list (events()) and the
 * AppLog stub's list. appLog(from) takes the slice logged since a size was read, so each check
 * sees only its own events.
 */
package com.cs.csgamesdk.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.cs.csgamesdk.SdkTestBase;
import com.cs.csgamesdk.dialog.NoticeDialog2;
import com.cs.csgamesdk.dialog.PaymentDialog;
import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.report.center.ReportCenterManager;
import com.cs.stub.server.StubServer;
import com.cs.stub.wechat.WechatApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class GameCallsTest extends SdkTestBase {
    /**
     * URLs are built on this base so the stub records them by relative path. For example,
     * recordHost set to HOST + "rec/" shows up as the path "rec/sdk/notice".
     */
    private static final String HOST = Constant.BASE_URL_93_GAME;

    private static CSGameSDK sdk() {
        return CSGameSDK.defaultSDK();
    }

    private Bundle meta() {
        Bundle b = new Bundle();
        // Replaces the app's metadata with a fresh bundle and returns it for filling. A call
        // discards any earlier bundle, so it must come before init() reads the values.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = b;
        return b;
    }

    private Object pref(String key) {
        return SharedPreferenceUtil.getPreference(activity, key, "");
    }

    private static int count(String path) {
        int n = 0;
        for (StubServer.Request r : StubServer.requests) n += r.path.equals(path) ? 1 : 0;
        return n;
    }

    private static List<String> appLog(int from) {
        List<String> all = AppLog.getEvents();
        return all.subList(from, all.size());
    }

    @Test
    public void initSetsUpTheSdk() throws Exception {
        // Login before init only gives a toast.
        sdk().login(activity, new Result<>());
        assertEquals("请先初始化", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
        Bundle m = meta();
        m.putString("WX_APPID", "wx5");
        m.putString("default_channel", "ch9");
        m.putString("recordHost", HOST + "rec/");
        // A ready SIM is what init records as cs_has_sim true.
        shadowOf((TelephonyManager) activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        StubServer.noticeContent = "维护公告";
        StubServer.noticePosition = "1";
        StubServer.quitImage = HOST + "q.png";
        StubServer.quitUrl = "http://q.example/";
        // The oaid is cleared first so the later assert proves init set it to the OaIdUtils value.
        ReportCenterManager.getInstance().setOaid("");
        init();
        settle();
        Field f = ReportCenterManager.class.getDeclaredField("oaid");
        f.setAccessible(true);
        assertFalse(OaIdUtils.getOAID().isEmpty());
        assertEquals(OaIdUtils.getOAID(), f.get(ReportCenterManager.getInstance()));
        assertEquals(true, SharedPreferenceUtil.getPreference(activity, "cs_has_sim", false));
        assertFalse(((String) pref("cs_unique_id")).isEmpty());
        assertTrue(events().contains("sdk_init:0"));
        // With notice content set, init starts a NoticeDialog2 activity. The test builds it from
        // that intent to read the text.
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeDialog2.class.getName(), i.getComponent().getClassName());
        NoticeDialog2 n = Robolectric.buildActivity(NoticeDialog2.class, i).setup().get();
        assertEquals("维护公告", ((TextView) n.findViewById(ResourceUtil.getId(n, "notice_tv_content"))).getText().toString());
        assertNotNull(StubServer.lastParams("rec/sdk/notice"));
        assertEquals("ch9", pref("currentReferer"));
        assertEquals("ch9", CSGameSDK.mGameParams.getReferer());
        // Stays false in this setup, which puts no APPGAME_ADID in the metadata. The next test
        // adds one and expects true.
        assertFalse(ToutiaoSDKUtil.switch_sdk);
        assertEquals(1, count("pay/unreported"));
        assertEquals(StubServer.quitImage, pref("quit_image"));
        assertEquals(StubServer.quitUrl, pref("quit_url"));
        // WX_APPID from the metadata turns on WeChat login and is stored in WechatApi.appId.
        assertTrue(CSGameSDK.hasWechatLogin);
        f = WechatApi.class.getDeclaredField("appId");
        f.setAccessible(true);
        assertEquals("wx5", f.get(null));
    }

    @Test
    public void adReportingOrdersShakeAndLifecycle() {
        meta().putInt("APPGAME_ADID", 1234);
        // A logged-in session (token tk for u1) with one paid order gives init an order to report.
        account("u1", "pw1234", "", 20);
        StubServer.sessions.put("tk", "u1");
        SharedPreferenceUtil.savePreference(activity, "accessToken", "tk");
        StubServer.Order o = new StubServer.Order();
        o.order_id = "o1";
        o.username = "u1";
        o.total_fee = "6";
        o.paid = true;
        StubServer.orders.put("o1", o);
        SensorManager sm = activity.getSystemService(SensorManager.class);
        // An accelerometer is registered so a sensor event can be sent to the SDK's listener
        // later.
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        int a = AppLog.getEvents().size();
        init();
        settle();
        assertTrue(ToutiaoSDKUtil.switch_sdk);
        assertEquals("o1", StubServer.lastParams("pay/reported").get("order_id"));
        later(2 * 60 * 1000);
        // After two minutes the unreported query has run again, but o1 was reported only once.
        assertEquals(2, count("pay/unreported"));
        assertEquals(1, count("pay/reported"));
        assertEquals(Arrays.asList("init", "start", "purchase"), appLog(a));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int c = decor.getChildCount();
        // A z reading of 30 adds one child to the decor view. After the lifecycle calls below the
        // count is back to c.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[]{0, 0, 30}).build());
        assertEquals(c + 1, decor.getChildCount());
        CSGamePayInfo p = new CSGamePayInfo();
        p.setTotal_fee("6");
        PaymentDialog.doPay(activity, p);
        settle();
        assertTrue(dialog().isShowing());
        sdk().onResume(activity); // closes a payment left open
        assertFalse(dialog().isShowing());
        sdk().onPause(activity);
        sdk().onStop(activity);
        sdk().onDestroy(activity);
        sdk().onUserLeaveHint();
        assertEquals(c, decor.getChildCount());
        assertTrue(events().containsAll(Arrays.asList("onResume:0", "onPause:0", "onStop:0", "onDestroy:0", "click_home:0")));
        // Resume and pause are AppLog entries four and five, after init, start and purchase.
        assertEquals(Arrays.asList("resume", "pause"), appLog(a).subList(3, 5));
        later(5 * 60 * 1000);
        // After onDestroy, five more minutes bring no further pay/unreported query.
        assertEquals(2, count("pay/unreported"));
    }

    private static Entrydata role(String type) {
        Entrydata d = new Entrydata();
        d.setReport_type(type);
        d.setRole_id("r1");
        d.setRole_name("角色");
        d.setRole_level("3");
        d.setServiceId("s1");
        return d;
    }

    @Test
    public void dataActiveOncePerInstall() throws Exception {
        // The report URL is pointed at HOST + "track" so Toutiao reports are counted by the stub.
        // It is restored in finally.
        Field u = ToutiaoSDKUtil.class.getDeclaredField("reportUrl");
        u.setAccessible(true);
        Object url = u.get(null);
        u.set(null, HOST + "track");
        try {
            init();
            // The first pass runs with Toutiao off and the second with it on. That is why the
            // track count is 0 and then 1 after a pass.
            for (int i = 0; i < 2; i++) {
                sdk().dataActive(activity);
                // The request goes out after a delay of about two seconds: none at 1900 ms, one at
                // 2000 ms.
                later(1900);
                assertEquals(i, count("data/active"));
                later(100);
                assertEquals(i + 1, count("data/active"));
                assertEquals("device_data", StubServer.lastParams("data/active").get("do"));
                assertEquals(i, count("track"));
                assertEquals(i + 1, Collections.frequency(events(), "activate:0"));
                assertEquals(true, SharedPreferenceUtil.getPreference(activity, "data_active", false));
                // A second call with data_active already true sends nothing, even after three
                // seconds.
                sdk().dataActive(activity);
                later(3000);
                assertEquals(i + 1, count("data/active"));
                // a new install with Toutiao on
                SharedPreferenceUtil.savePreference(activity, "data_active", false);
                ToutiaoSDKUtil.openTTSwitch(true);
            }
        } finally {
            u.set(null, url);
        }
    }

    @Test
    public void reportRoleByType() {
        init();
        ToutiaoSDKUtil.openTTSwitch(true);
        int e = events().size(), a = AppLog.getEvents().size();
        // Five report types map in order to five SDK events. Only create, levelup and entergame
        // reach AppLog.
        for (String t : new String[]{"selectserver", "enter", "create", "levelup", "entergame"}) sdk().reportRole(activity, role(t));
        settle();
        assertEquals(Arrays.asList("server_select:0", "enter_gamescene:0", "create_character:0", "create_level_up:0", "click_enter_game:0"), events().subList(e, e + 5));
        assertEquals(Arrays.asList("create_gamerole", "update_level", "enter_game"), appLog(a));
        // selectserver is not sent as a role report, and arrival order is not fixed, so the types
        // are sorted before comparing. selectserver instead sends cp_server_id.
        assertEquals(Arrays.asList("create", "enter", "entergame", "levelup"),
                StubServer.roles.stream().map(x -> x.get("report_type")).sorted().collect(Collectors.toList()));
        assertEquals("s1", StubServer.lastParams("data/cp_server").get("cp_server_id"));
        assertEquals("角色", pref("cs_role_name"));
        // The double underscore is part of the key as the SDK stores it.
        assertEquals("s1", pref("cs__server_id"));
    }

    @Test
    public void enterTimerOnlineAndHotfix() {
        init();
        CSGameSDK.userName = "u1";
        // Enter data is sent at once and again every 20 minutes: 1 and then 2 requests.
        sdk().enterdataTimer(activity, role("enter"));
        settle();
        assertEquals(1, count("data/enter"));
        later(20 * 60 * 1000);
        assertEquals(2, count("data/enter"));
        Entrydata s2 = role("enter");
        s2.setServiceId("s2");
        sdk().enterdataTimer(activity, s2); // 换服后按新服上报
        settle();
        assertEquals(3, count("data/enter"));
        later(20 * 60 * 1000);
        assertEquals(4, count("data/enter"));
        assertEquals("s2", StubServer.lastParams("data/enter").get("_server"));
        sdk().gameOnline(activity, true);
        settle();
        // Online state is keyed by CSGameSDK.userName, set above to u1.
        assertEquals(true, StubServer.online.get("u1"));
        sdk().gameOnline(activity, false);
        settle();
        assertEquals(false, StubServer.online.get("u1"));
        // hotfix_begin is recorded as hotfix_start.
        sdk().reportGameEvent("hotfix_begin");
        sdk().reportGameEvent("hotfix_end");
        assertTrue(events().containsAll(Arrays.asList("hotfix_start:0", "hotfix_end:0")));
    }

    @Test
    public void toutiaoEventsOnlyWhileOn() {
        CSMediaUtil m = CSMediaUtil.getInstance();
        HashMap<String, Object> r = new HashMap<>();
        r.put("role_id", "r1");
        r.put("role_level", "3");
        int a = AppLog.getEvents().size();
        ToutiaoSDKUtil.initToutiao(activity, "ch", 1234); // 同意隐私协议前不采集
        assertEquals(Collections.singletonList("init"), appLog(a));
        ToutiaoSDKUtil.afterAgreeProtocol(activity);
        assertEquals(Arrays.asList("init", "start"), appLog(a));
        // Skips init and start so the list below holds only the loop's events.
        a += 2;
        for (boolean on : new boolean[]{false, true}) {
            ToutiaoSDKUtil.openTTSwitch(on);
            m.onResume(activity);
            m.onPause(activity);
            m.onLogin(activity, "password", "1");
            m.onRegister(activity, "password");
            // onPay gives 1 with Toutiao on and -1 with it off.
            assertEquals(on ? 1 : -1, m.onPay(activity, "钻石", "o1", "6", -1));
            m.onCreateRole(activity, r);
            m.onUpRole(activity, r);
            for (String n : new String[]{"register", "log_in", "launch_app", "create_gamerole", "update_level", "x"}) ToutiaoSDKUtil.reportEvent(n, null);
        }
        // Nothing from the off pass appears. Of the names passed to reportEvent, only "x" shows
        // up, so the other five are not forwarded through that call.
        assertEquals(Arrays.asList("resume", "pause", "log_in", "register", "purchase", "create_gamerole", "update_level", "x"), appLog(a));
    }

    @Test
    public void quitAsksAndAnswers() {
        Result<String> r = new Result<>();
        sdk().quit(activity, r);
        // With no quit_image stored the image stays hidden. Continue counts as a failure and
        // closes the dialog.
        assertEquals(View.GONE, view(dialog(), "iv_quit_image").getVisibility());
        click(dialog(), "btn_quit_continue");
        assertEquals(1, r.failures);
        assertFalse(dialog().isShowing());
        SharedPreferenceUtil.savePreference(activity, "quit_image", HOST + "q.png");
        SharedPreferenceUtil.savePreference(activity, "quit_url", "http://q.example/");
        sdk().quit(activity, r);
        assertEquals(View.VISIBLE, view(dialog(), "iv_quit_image").getVisibility());
        click(dialog(), "iv_quit_image");
        // A tap on the image opens the stored quit_url. Exit then counts as a success.
        assertEquals("http://q.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        click(dialog(), "btn_quit_exit");
        assertEquals(1, r.successes);
        assertFalse(dialog().isShowing());
    }
}
