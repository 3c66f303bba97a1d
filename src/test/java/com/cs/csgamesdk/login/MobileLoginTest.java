/*
 * Covers the phone login dialog: code login, its links and back key, the wechat entry and one-key
 * login. open builds the dialog directly with the shared callback. answer taps a button on the
 * latest AlertDialog and settles, which is how these flows' prompts are accepted or declined.
 */
package com.cs.csgamesdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cs.csgamesdk.BuildConfig;
import com.cs.csgamesdk.dialog.LoginDialog;
import com.cs.csgamesdk.dialog.MobileLoginDialog;
import com.cs.csgamesdk.dialog.RegisterDialog;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.widget.Agreement;
import com.cs.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MobileLoginTest extends SignInBase {

    private MobileLoginDialog open() {
        MobileLoginDialog d = new MobileLoginDialog(activity);
        d.setLoginCallback(cb);
        d.show();
        return d;
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    @Test
    public void phoneLogin() {
        sim(TelephonyManager.SIM_STATE_ABSENT, null);
        init();
        MobileLoginDialog d = open(); // 无微信配置、无卡：两个入口都隐藏
        assertEquals(View.GONE, view(d, "ll_wechat_login").getVisibility());
        assertEquals(View.GONE, view(d, "ll_register_oneKey").getVisibility());
        // A five-digit number is rejected before any SMS request.
        type(d, "et_mobile", "12345");
        click(d, "tv_mobile_auth_code");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.lastParams("sms/send"));
        type(d, "et_mobile", "13900001111");
        view(d, "tv_mobile_auth_code").performClick();
        assertTrue(view(d, "tv_mobile_auth_code").isEnabled()); // 服务器答复前不倒计时
        settle();
        assertFalse(view(d, "tv_mobile_auth_code").isEnabled());
        // The code the server generated is typed back in, but login still needs the agreement box
        // ticked.
        type(d, "et_code", StubServer.smsCodes.get("13900001111"));
        click(d, "btn_login");
        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.lastParams("user/mobile_login"));
        ((CheckBox) view(d, "cbx_register_jq_procotol")).setChecked(true);
        click(d, "btn_login");
        assertFalse(d.isShowing());
        assertEquals(1, cb.successes);
        assertEquals("13900001111", CSGameSDK.userName);
        assertEquals("mobile", pref("login_type"));
        d = open(); // 号码和勾选都记住了
        assertEquals("13900001111", ((TextView) view(d, "et_mobile")).getText().toString());
        assertTrue(((CheckBox) view(d, "cbx_register_jq_procotol")).isChecked());
        // A wrong code shows the server's error and keeps the dialog open.
        type(d, "et_code", "000000");
        click(d, "btn_login");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
    }

    @Test
    public void linksAndBack() {
        init();
        MobileLoginDialog d = open();
        String[][] links = {{"tv_register_jq_protocol", "用户协议"}, {"tv_register_ys_protocol", "隐私政策"}};
        // Each link starts an activity, and building Agreement from the captured intent shows the
        // title it opens with.
        for (String[] l : links) {
            click(d, l[0]);
            Intent i = shadowOf(activity).getNextStartedActivity();
            Agreement a = Robolectric.buildActivity(Agreement.class, i).setup().get();
            assertEquals(l[1], ((TextView) a.findViewById(a.getResources().getIdentifier("tv_agreement_title", "id", a.getPackageName()))).getText());
        }
        click(d, "iv_login_kefu");
        assertEquals(CSServerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The back key counts as a cancelled login, giving one failure.
        d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, cb.failures);
        click(d, "tv_login_register");
        assertTrue(top() instanceof RegisterDialog);
        click(open(), "tv_account_login");
        assertTrue(top() instanceof LoginDialog);
    }

    @Test
    public void wechatLogin() {
        // With WX_APPID in the package meta-data before init, the wechat entry is visible.
        Bundle meta = new Bundle();
        meta.putString("WX_APPID", "wx123");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
        init();
        Dialog d = open();
        assertEquals(View.VISIBLE, view(d, "ll_wechat_login").getVisibility());
        ((CheckBox) view(d, "cbx_register_jq_procotol")).setChecked(true);
        click(d, "ll_wechat_login");
        // Declining reports a failure; accepting logs in with a wx_ username and closes the
        // dialog.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, cb.failures);
        click(d, "ll_wechat_login");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, cb.successes);
        assertEquals("wechat", pref("login_type"));
        assertTrue(CSGameSDK.userName.startsWith("wx_"));
        assertFalse(d.isShowing());
    }

    @Test
    public void oneKeyLogin() {
        // A ready SIM with a number plus capr "1" makes login open a prompt. Declining it leads to
        // phone login, whose one-key link opens another prompt that completes login and saves the
        // number.
        sim(TelephonyManager.SIM_STATE_READY, "13700002222");
        BuildConfig.capr = "1";
        init();
        login(); // 有卡：运营商一键登录页
        answer(AlertDialog.BUTTON_NEGATIVE); // 其他方式 → 手机登录框
        click(top(), "tv_register_oneKey");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, cb.successes);
        assertEquals("13700002222", pref("phone_login_account"));
        assertEquals("mobile", pref("login_type"));
    }
}
