/*
 * Walks account login flows against the StubServer: update prompt, choice of first screen,
 * automatic login, registration, logout, password login and password recovery. Each test seeds
 * server accounts and saved preferences and calls init. It then drives the dialogs and checks
 * callback counts, static login state, saved preferences and the last parameters the server
 * received.
 */
package com.cs.csgamesdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.csgamesdk.BuildConfig;
import com.cs.csgamesdk.dialog.LoginDialog;
import com.cs.csgamesdk.dialog.MobileLoginDialog;
import com.cs.csgamesdk.dialog.RegisterDialog;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.AutoLoginDialog;
import com.cs.csgamesdk.widget.CSGameUpdateDialog;
import com.cs.csgamesdk.widget.CSLoginLoadDialog;
import com.cs.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SignInBase {

    @Test
    public void optionalUpdateLeadsOnForcedBlocks() {
        // Status 1 is optional: choosing later lets login continue to registration, and submitting
        // that completes the login.
        StubServer.updateStatus = 1;
        StubServer.updateUrl = "http://127.0.0.1/g.apk";
        init();
        login();
        assertTrue(events().contains("call_login_start:1"));
        assertEquals("1001", StubServer.lastParams("sdk/update").get("game_id"));
        click(top(), "btn_update_later"); // 以后再说：继续登录
        type(top(), "et_reg_account", "player01");
        type(top(), "et_reg_password", "pass01");
        click(top(), "btn_register");
        assertEquals(1, cb.successes);
        // Status 2 keeps the update dialog on top with its later button hidden.
        StubServer.updateStatus = 2;
        login();
        assertTrue(top() instanceof CSGameUpdateDialog);
        assertEquals(View.GONE, view(top(), "btn_update_later").getVisibility());
    }

    @Test
    public void loginScreenByWhatIsSaved() {
        // With no SIM and nothing saved, login opens registration; a second call while that screen
        // is showing is reported with status 0.
        sim(TelephonyManager.SIM_STATE_ABSENT, null);
        init();
        login();
        assertTrue(top() instanceof RegisterDialog);
        login(); // 登录框还在：拒绝并上报
        assertTrue(events().toString().endsWith("call_login_start:0, call_login_start:1]"));
        top().dismiss();
        // A saved account list under cslogin_1001 switches the first screen to account login; capr
        // "1" switches it to phone login.
        SharedPreferenceUtil.savePreference(activity, "cslogin_1001", "[{\"username\":\"player01\"}]");
        login();
        assertTrue(top() instanceof LoginDialog);
        top().dismiss();
        BuildConfig.capr = "1";
        login();
        assertTrue(top() instanceof MobileLoginDialog);
    }

    @Test
    public void savedPasswordLogsInAfterLoadBox() {
        account("player01", "pass01", "", 0);
        init();
        SharedPreferenceUtil.savePreference(activity, "login_type", "password");
        SharedPreferenceUtil.savePreference(activity, "userName", "player01");
        SharedPreferenceUtil.savePreference(activity, "loginpassword", "pass01");
        // Saved password login shows the loading box first; the request goes out after the 1500 ms
        // timer, and only if the box is still showing.
        login();
        click(top(), "btn_login_load_switch"); // 切换账号：不再自动登录
        assertTrue(top() instanceof LoginDialog);
        later(1500);
        assertNull(StubServer.lastParams("user/login"));
        top().dismiss();
        login();
        assertTrue(top() instanceof CSLoginLoadDialog);
        later(1500);
        assertEquals(1, cb.successes);
        assertEquals("pass01", StubServer.lastParams("user/login").get("password"));
    }

    @Test
    public void savedSessionLogsInAndLogoutShowsScreen() {
        account("13800000001", "", "13800000001", 0);
        StubServer.sessions.put("tok", "13800000001");
        init();
        // Both saved types log in through token_login with the saved accessToken; after logout,
        // login falls back to phone login.
        for (String type : new String[]{"mobile", "wechat"}) {
            SharedPreferenceUtil.savePreference(activity, "login_type", type);
            SharedPreferenceUtil.savePreference(activity, "accessToken", "tok");
            login();
            assertTrue(top() instanceof CSLoginLoadDialog);
            later(1500);
            assertEquals(type, StubServer.lastParams("user/token_login").get("login_type"));
            assertTrue(CSGameSDK.isLogined);
            CSGameSDK.defaultSDK().logout(activity, null);
            login();
            assertTrue(top() instanceof MobileLoginDialog);
            top().dismiss();
        }
        assertEquals(2, cb.successes);
    }

    @Test
    public void registerCreatesAccountAndLogsIn() {
        init();
        // A two-character name is refused by the dialog itself, so no register request reaches the
        // server.
        CSGameSDK.defaultSDK().Register(activity, cb);
        settle();
        type(top(), "et_reg_account", "ab");
        type(top(), "et_reg_password", "pass01");
        click(top(), "btn_register");
        assertEquals("账号为6-20位字母、数字或下划线", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.lastParams("user/register"));
        type(top(), "et_reg_account", "player01");
        click(top(), "btn_register");
        assertEquals("pass01", StubServer.accounts.get("player01").password);
        assertEquals(1, cb.successes);
        assertEquals("player01", CSGameSDK.userName);
        CSGameSDK.defaultSDK().Register(activity, cb); // 已有账号密码：自动登录
        settle();
        assertTrue(top() instanceof AutoLoginDialog);
        later(1500);
        assertEquals(2, cb.successes);
    }

    @Test
    public void logout() {
        account("player01", "pass01", "", 0);
        init();
        signIn("player01", "pass01");
        assertEquals("player01", CSGameSDK.defaultSDK().getLastLoginAccount().getUsername());
        assertTrue(StubServer.online.get("player01"));
        SharedPreferenceUtil.savePreference(activity, "cs_role_id", "r1");
        // told[0] counts the logout callback and told[1] the listener; each must fire once even
        // though logout is called twice.
        final int[] told = {0, 0};
        CSGameSDK.defaultSDK().setOnLogoutListener(() -> told[1]++);
        CSGameSDK.defaultSDK().logout(activity, () -> told[0]++);
        CSGameSDK.defaultSDK().logout(activity, null); // 已注销：不再通知
        settle();
        assertEquals(1, told[0]);
        assertEquals(1, told[1]);
        assertFalse(CSGameSDK.isLogined);
        // Logout broadcasts com.cs.csgamesdk.logout, clears the saved role id, marks the account
        // offline at the server and forgets the last login account.
        assertEquals("com.cs.csgamesdk.logout", shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals("", pref("cs_role_id"));
        assertFalse(StubServer.online.get("player01"));
        assertNull(CSGameSDK.defaultSDK().getLastLoginAccount());
        login();
        assertTrue(top() instanceof LoginDialog);
    }

    @Test
    public void loginDialog() {
        account("player01", "pass01", "13812345678", 0);
        init();
        LoginDialog d = signIn("player01", "bad");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        type(d, "et_password", "pass01");
        click(d, "btn_login");
        assertFalse(d.isShowing());
        assertEquals("player01", cb.data.getData().getUsername());
        assertTrue(CSGameSDK.isLogined);
        assertEquals("20001", CSGameSDK.user_id);
        // The saved accessToken must map to player01 at the server, and the password is kept in
        // the cslogin account list.
        assertEquals("player01", StubServer.sessions.get(pref("accessToken")));
        assertEquals("pass01", CommonUtil.getLastAccountFormGameid(activity, "cslogin").getPassword());
        assertEquals("password", pref("login_type"));
    }

    @Test
    public void findPassword() {
        account("player01", "pass01", "13812345678", 0);
        init();
        signIn("player01", "pass01");
        click(signIn("player01", "x"), "tv_forget_pwd");
        Dialog f = top();
        // The number on file is shown masked, with the first three and last four digits kept.
        assertEquals("138****5678", ((TextView) view(f, "et_find_phone")).getText().toString());
        // Each row gives a code, a new password and the expected toast; these checks run in that
        // order, and none of them sends a request.
        String[][] bad = {{"", "newpass1", "请输入验证码"}, {"1", "", "请输入新密码"}, {"1", "a", "密码6-20位字母 数字 下划线，不支持下划线"}};
        for (String[] b : bad) {
            type(f, "et_find_code", b[0]);
            type(f, "et_new_pwd", b[1]);
            click(f, "btn_submit");
            assertEquals(b[2], ShadowToast.getTextOfLatestToast());
        }
        assertNull(StubServer.lastParams("user/find_password"));
        click(f, "btn_auth_code");
        assertFalse(view(f, "btn_auth_code").isEnabled());
        ((CheckBox) view(f, "cbx_pwd")).setChecked(true);
        assertTrue(((EditText) view(f, "et_new_pwd")).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        type(f, "et_find_code", StubServer.smsCodes.get("13812345678"));
        type(f, "et_new_pwd", "newpass1");
        click(f, "btn_submit");
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        // Success broadcasts the new password and updates the saved account, after which only the
        // new password logs in.
        assertEquals("newpass1", shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getStringExtra("password"));
        assertEquals("newpass1", CommonUtil.getLastAccountFormGameid(activity, "cslogin").getPassword());
        cb.successes = 0;
        signIn("player01", "pass01");
        assertEquals(0, cb.successes);
        signIn("player01", "newpass1");
        assertEquals(1, cb.successes);
    }

    @Test
    public void findPasswordShowsNoOtherAccountsNumber() {
        // After logging in as the first account, recovery for the second must not show the first
        // one's number, and with the field empty no SMS code is sent.
        account("skua_hunter", "pass01", "13700007777", 0);
        account("tern_arctic", "pass02", "13900001111", 0);
        init();
        signIn("skua_hunter", "pass01");
        click(signIn("tern_arctic", "x"), "tv_forget_pwd");
        assertEquals("", ((TextView) view(top(), "et_find_phone")).getText().toString());
        click(top(), "btn_auth_code");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.smsCodes.isEmpty());
    }
}
