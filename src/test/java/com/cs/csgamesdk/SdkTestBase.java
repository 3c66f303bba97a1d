/*
 * Gives each Robolectric test a fresh SDK. setUpSdk starts the StubServer on the port of the SDK's
 * base URL, clears the server's data, nulls the SDK's static fields and builds an Activity. Tests
 * drive dialogs with type and click, and use settle or later to let server replies and timers run
 * on the main looper. events, account and Result read and seed what the SDK reports and receives.
 */
package com.cs.csgamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.stub.server.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the stand-in server, resets the SDK's static state and opens a game Activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected Activity activity;
    /**
     * Number of report events that existed when the test began; events() skips that many, because
     * the report manager's list outlives each test.
     */
    private int eventMark;

    @Before
    public void setUpSdk() throws Exception {
        StubServer.start(new URL(Constant.BASE_URL_93_GAME).getPort());
        StubServer.reset();
        // CSGameSDK keeps its login state, callbacks and handlers in static fields, so without
        // nulling them one test's init or login would leak into the next.
        for (String name : new String[]{"mCSGameSDK", "mContext", "mGameParams", "loginResponseCSCallback", "payCallback",
                "user_id", "userName", "channel", "mainThreadCheckHandler", "checkTimeRunnable", "mainThreadEnTerHandler",
                "enterGameRunnable", "onlineTimeHandler", "onlineTimeRunnable", "listener"}) {
            Field field = CSGameSDK.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        CSGameSDK.isLogined = false;
        CSGameSDK.hasWechatLogin = false;
        LoginResponse.getInstance().setData(null);
        ToutiaoSDKUtil.openTTSwitch(false);
        eventMark = ReportCenterManager.getInstance().getEvents().size();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The game's init with game id 1001. */
    protected void init() {
        GameParams params = new GameParams();
        params.setGameId("1001");
        CSGameSDK.defaultSDK().init(activity, params);
        settle();
    }

    /** Lets the stand-in server answer and runs what it posts to the main thread. */
    protected static void settle() {
        // Twelve rounds of a 25 ms sleep, each followed by running the queued main-looper tasks,
        // give about 300 ms for HTTP threads to answer and for their posted results to run.
        for (int i = 0; i < 12; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void later(long millis) {
        // idleFor moves the paused main-looper clock forward and fires delayed tasks, such as the
        // 1500 ms waits in the login tests; settle then lets any requests those tasks send come
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Dialog dialog, String id) {
        // Views are found by resource name and cast to whatever type the caller assigns, so a
        // wrong type fails with ClassCastException at the caller.
        return (T) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id));
    }

    protected static void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    protected static void click(Dialog dialog, String id) {
        // Settling after the click means any request the click sends is answered before the test
        // asserts.
        view(dialog, id).performClick();
        settle();
    }

    /** Events reported since the test began, by name. */
    protected List<String> events() {
        List<String> names = new ArrayList<>();
        List<EventItem> all = ReportCenterManager.getInstance().getEvents();
        for (EventItem item : all.subList(eventMark, all.size())) {
            names.add(item.getName() + ":" + item.getStatus());
        }
        return names;
    }

    /** Creates an account at the stand-in server. */
    protected static StubServer.Account account(String username, String password, String mobile, int age) {
        StubServer.Account account = new StubServer.Account();
        account.username = username;
        account.password = password;
        // Every account gets user id 20001, and any age above 0 marks it as real-name verified.
        account.user_id = "20001";
        account.mobile = mobile;
        account.age = age;
        account.realName = age > 0;
        StubServer.accounts.put(username, account);
        return account;
    }

    /** Records what the SDK hands to the game's callback. */
    public static class Result<T> implements CSCallback<T> {
        public int successes;
        public int failures;
        public T data;

        @Override
        public void onSuccess(int status, T data) {
            successes++;
            this.data = data;
        }

        @Override
        public void onFailure() {
            failures++;
        }
    }
}
