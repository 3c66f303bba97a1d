/*
 * Base for sign-in tests. Before each test, caprOff sets BuildConfig.capr to "0". login() and
 * signIn() both hand the SDK the same recorder cb, so a test reads the outcome from cb once either
 * has run. top() picks the dialog a test should act on.
 */
package com.cs.csgamesdk.login;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.cs.csgamesdk.BuildConfig;
import com.cs.csgamesdk.SdkTestBase;
import com.cs.csgamesdk.dialog.LoginDialog;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.List;

abstract class SignInBase extends SdkTestBase {
    Result<LoginResponse> cb = new Result<>();

    @Before
    public void caprOff() {
        BuildConfig.capr = "0";
    }

    /** The dialog on top, loading boxes left out. */
    static Dialog top() {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Walks from the end of the shown list, so the most recently shown dialog still on screen
        // wins. Gives null when every dialog is closed or is a progress box.
        for (int i = all.size() - 1; i >= 0; i--) {
            Dialog d = all.get(i);
            if (d.isShowing() && !(d instanceof ProgressDialog)) return d;
        }
        return null;
    }

    /** The SIM the carrier stand-in reads; set before init(). */
    void sim(int state, String number) {
        // The phone-state permission is granted before the SIM values are set, so the SDK's
        // telephony reads pass the permission check.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        tm.setSimState(state);
        tm.setLine1Number(number);
    }

    void login() {
        CSGameSDK.defaultSDK().login(activity, cb);
        settle();
    }

    Object pref(String key) {
        // An absent key gives the empty-string default, not null.
        return SharedPreferenceUtil.getPreference(activity, key, "");
    }

    /** Shows LoginDialog and logs in with the given account and password. */
    LoginDialog signIn(String user, String pwd) {
        // A fresh dialog each call, wired to cb before show(), so the login click reports into the
        // same recorder the test inspects.
        LoginDialog d = new LoginDialog(activity);
        d.setLoginCallback(cb);
        d.show();
        type(d, "et_account", user);
        type(d, "et_password", pwd);
        click(d, "btn_login");
        return d;
    }
}
