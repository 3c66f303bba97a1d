/*
 * Drives the SDK's payment and minor-protection paths against StubServer. Tests pin the server
 * clock with at(), create and log in an account of a given age, then pay or report online time.
 * They check toasts, dialogs and the requests the stub recorded. The stub's static switches
 * (payNeedsRealName, payRealNameOpen, payRealNameForce, fixedTime) choose which check the SDK
 * meets, and later() advances time to fire its repeating polls.
 */
package com.cs.csgamesdk.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.cs.csgamesdk.SdkTestBase;
import com.cs.csgamesdk.dialog.*;
import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.stub.pay.PayService;
import com.cs.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class PayAntiTest extends SdkTestBase {

    /**
     * Collects the outcome of every pay call in a test; the failure and success counts add up
     * across calls.
     */
    private final Result<String> r = new Result<>();

    /**
     * The account is made before init(), and login goes straight through LoginDialog.login without
     * showing the form. The two settle() rounds let work queued during the first round finish too.
     */
    private void login(String user, int age) {
        account(user, "pwd123", "", age);
        init();
        new LoginDialog(activity).login(activity, user, "pwd123");
        settle();
        settle();
    }

    // 2024-06-03 is a Monday, 06-07 a Friday
    private static void at(int day, int hour) {
        // The minute is always 30, in the device's zone. So at(7, 20) is Friday 20:30, inside the
        // 20–21 window asserted in minorGameLimitShowsTipsAndRepeats, and at(3, 23) is a Monday
        // night past 22:00.
        StubServer.fixedTime = LocalDateTime.of(2024, 6, day, hour, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static int count(String path) {
        int n = 0;
        // Counts over an array snapshot of the request list, so a request added while counting
        // cannot disturb the loop.
        for (StubServer.Request q : StubServer.requests.toArray(new StubServer.Request[0])) n += q.path.equals(path) ? 1 : 0;
        return n;
    }

    private static String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    private void doPay(String fee) {
        CSGamePayInfo p = new CSGamePayInfo();
        p.setTotal_fee(fee);
        p.setProduct_name("钻石");
        p.setCp_order_id("cp1");
        CSGameSDK.defaultSDK().doPay(activity, p, r);
        settle();
        settle();
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void doPayChecksLimitAndRealName() {
        at(3, 10);
        login("kid", 10);
        // Age 10 with a fee of 100 goes past the 50 limit named in the toast, and the SDK stops
        // before any pay/order request.
        doPay("100");
        assertEquals("根据国家规定，8-16周岁用户单次充值不得超过50元", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.lastParams("pay/order"));

        // The same test logs in again as an unverified account (age 0); each later block changes
        // only stub switches.
        login("nobody", 0);
        StubServer.payNeedsRealName = true;
        doPay("6");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("未实名用户无法充值"));
        assertTrue(dialog() instanceof CertificationDialog);
        assertEquals(View.VISIBLE, view(dialog(), "cert_tv_close").getVisibility());

        StubServer.payNeedsRealName = false;
        StubServer.payRealNameOpen = "1";
        StubServer.payRealNameForce = 1;
        // With the pay real-name switch open and force 1, the fee is sent as order_money. The
        // certification dialog then comes up with its close control gone, unlike the closable one
        // above.
        doPay("6");
        assertEquals("6", StubServer.lastParams("anti/pay_realname").get("order_money"));
        assertTrue(dialog() instanceof CertificationDialog);
        assertEquals(View.GONE, view(dialog(), "cert_tv_close").getVisibility());

        StubServer.payRealNameOpen = "0";
        // Closing the switch lets the same account reach the payment dialog.
        doPay("6");
        assertTrue(dialog() instanceof PaymentDialog);
    }

    @Test
    public void payCreatesOrderAndFailsUnpaid() {
        init();
        // Paying before any login gives a toast and no dialog.
        CSGameSDK.defaultSDK().pay(activity, new CSGamePayInfo(), r);
        assertEquals("尚未登录", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());

        login("adult", 20);
        doPay("6");
        // Counted before the click. An adult under default switches never hits anti/pay_realname,
        // which the last assert checks.
        int realName = count("anti/pay_realname");
        Dialog d = dialog();
        assertEquals("cp1", StubServer.lastParams("pay/order").get("cp_order_id"));
        assertEquals(1, StubServer.orders.size());
        assertTrue(text(d, "pay_tv_amount").contains("6"));
        assertEquals("钻石", text(d, "pay_tv_product"));
        // With the default PayService in place, the test expects the click to end as one failure
        // on r and to close the dialog.
        click(d, "pay_btn_pay");
        assertEquals(1, r.failures);
        assertFalse(d.isShowing());
        assertEquals(0, realName);
    }

    @Test
    public void paidOrderReachesGameAndIsReported() throws Exception {
        // Swaps the PayService singleton by reflection for one that always reports success. It is
        // restored in finally so later tests get the original.
        Field f = PayService.class.getDeclaredField("instance");
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, new PayService() {
            @Override
            public void pay(Context c, String orderId, String fee, Listener l) {
                l.onResult(true, "");
            }
        });
        try {
            login("adult", 20);
            ToutiaoSDKUtil.openTTSwitch(true);
            doPay("6");
            // The AppLog size is taken before the click, so the first event logged after it can be
            // checked to be purchase.
            int logged = AppLog.getEvents().size();
            click(dialog(), "pay_btn_pay");
            assertEquals(1, r.successes);
            // r.data carries the order id, which must match an order the stub created.
            assertTrue(StubServer.orders.containsKey(r.data));
            assertTrue(events().contains("pay_success:0"));
            assertEquals("purchase", AppLog.getEvents().get(logged));
        } finally {
            f.set(null, old);
        }
    }

    @Test
    public void onResumeClosesPaymentDialog() {
        login("adult", 20);
        doPay("6");
        CSGameSDK.defaultSDK().onResume(activity);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void certificationSavesRealNameAndRefusesBadInput() {
        at(3, 10);
        login("nobody", 0);
        // The fixed clock from at(3, 10) matters here: the saved age of 24 comes from the birth
        // date inside the id.
        CertificationDialog d = new CertificationDialog(activity, 1f, "");
        d.show();
        click(d, "cert_btn_submit");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(d, "cert_et_name", "张三");
        // A ten-digit id fails the format check before any user/real_name request is made.
        type(d, "cert_et_idcard", "1101012000");
        click(d, "cert_btn_submit");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.lastParams("user/real_name"));
        String id = "11010120000101001";
        int sum = 0;
        // Weighs the 17 digits by 2^(17−i) mod 11 (7, 9, 10, 5 …). This id sums to 45, and 45 % 11
        // = 1, so the check character is '0' and the wrong one tried first is '1'.
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        char check = "10X98765432".charAt(sum % 11);
        type(d, "cert_et_idcard", id + (check == '0' ? '1' : '0'));
        click(d, "cert_btn_submit");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        type(d, "cert_et_idcard", id + check);
        click(d, "cert_btn_submit");
        assertEquals("1", SharedPreferenceUtil.getPreference(activity, "is_real_name", ""));
        assertEquals(24, SharedPreferenceUtil.getPreference(activity, "cs_user_age", 0));
        assertFalse(d.isShowing());
    }

    @Test
    public void forcedCertificationCannotBeClosed() {
        CertificationDialog d = new CertificationDialog(activity, 1f, "");
        // With these params the close control is hidden, and neither a back key press nor
        // onBackPressed dismisses the dialog.
        d.setParams(-1, false, 1);
        d.show();
        assertEquals(View.GONE, view(d, "cert_tv_close").getVisibility());
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        d.onBackPressed();
        assertTrue(d.isShowing());
    }

    @Test
    public void minorGameLimitShowsTipsAndRepeats() {
        at(7, 20);
        login("kid", 10);
        Dialog d = dialog();
        assertTrue(d instanceof CertificationUnAdultDialog);
        // The minor's login at Friday 20:30 shows the minor dialog naming the 20–21 window right
        // away.
        assertTrue(text(d, "unadult_tv_msg").contains("20时至21时"));
        click(d, "unadult_btn_ok");
        assertFalse(d.isShowing());
        int n = count("anti/game_limit");
        // Five minutes of simulated time bring exactly one more anti/game_limit request. After
        // logout the same wait brings none, so the poll stops with the session.
        later(5 * 60 * 1000);
        assertEquals(n + 1, count("anti/game_limit"));
        CSGameSDK.defaultSDK().logout(activity, null);
        later(5 * 60 * 1000);
        assertEquals(n + 1, count("anti/game_limit"));
    }

    @Test
    public void adultIsNotChecked() {
        login("adult", 20);
        later(5 * 60 * 1000);
        // An account aged 20 never triggers the game-limit poll.
        assertEquals(0, count("anti/game_limit"));
    }

    @Test
    public void onlineTimeCurfewAndMinorLimit() {
        at(3, 23);
        login("kid", 10);
        CSGameSDK.defaultSDK().submitUserOnlineTime(activity, 0, 0);
        settle();
        // 23:30 falls in the 22:00–8:00 curfew, so even zero reported time brings the alert.
        assertTrue(alert().contains("22:00~次日8:00"));
        at(3, 10);
        // 5400 seconds is 90 minutes, the 1.5-hour weekday allowance in the expected message.
        CSGameSDK.defaultSDK().submitUserOnlineTime(activity, 5400, 5400);
        settle();
        assertTrue(alert().contains("非节假日仅能游戏1.5小时"));
    }

    @Test
    public void unverifiedLimitAfterFifteenMinutes() {
        at(3, 10);
        login("nobody", 0);
        CSGameSDK.defaultSDK().submitUserOnlineTime(activity, 0, 4600);
        settle();
        assertFalse(alert().contains("未实名"));
        int n = count("anti/config");
        // Fifteen minutes later the SDK fetches anti/config once more, and only then shows the
        // unverified warning.
        later(15 * 60 * 1000);
        assertEquals(n + 1, count("anti/config"));
        // The dialog is kept so its positive button can be pressed. That button leads to a
        // certification dialog with no close control.
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert().contains("由于你未实名"));
        a.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(dialog() instanceof CertificationDialog);
        assertEquals(View.GONE, view(dialog(), "cert_tv_close").getVisibility());
    }
}
