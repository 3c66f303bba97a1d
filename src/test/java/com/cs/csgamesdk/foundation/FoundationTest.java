/*
 * Checks SDK groundwork outside the login flow: app start, preference storage on both backends,
 * username masking, channel lookup, dialog sizing and login button rows. Static fields are swapped
 * by reflection through set, and the manifest meta-data is edited through meta. userMMKV is a
 * static switch, so restore sets it back to true after each test.
 */
package com.cs.csgamesdk.foundation;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cs.csgamesdk.SdkTestBase;
import com.cs.csgamesdk.application.CSApplication;
import com.cs.csgamesdk.dialog.AbsDialog;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.util.MMKVUtil;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.report.center.ReportCenterManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.cs.csgamesdk.util.RegisterRequest.checkUserName;
import static com.cs.csgamesdk.util.SharedPreferenceUtil.*;

public class FoundationTest extends SdkTestBase {

    /**
     * Smallest AbsDialog subclass on an existing layout, so tests can size a real dialog and reach
     * the protected setLoginButtons.
     */
    @Content("cs_dialog_unadult")
    static class D extends AbsDialog {
        D(Context c, float s, float p) { super(c, s, p); }
        protected void initViews() {}
        void bts(LinearLayout l) { setLoginButtons(l); }
    }

    @After
    public void restore() { userMMKV = true; }

    private static void set(Class<?> c, String name, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, v);
    }

    private Bundle meta() {
        Bundle b = activity.getApplicationInfo().metaData;
        // metaData can be null here, so a new Bundle is attached to let the SDK's later lookups
        // see the added keys.
        if (b == null) activity.getApplicationInfo().metaData = b = new Bundle();
        return b;
    }

    @Test
    public void appStartSetsUpServices() throws Exception {
        CSApplication app = CSApplication.application;
        set(OaIdUtils.class, "sOaid", "");
        // With the OAID emptied, app start must obtain a new non-empty one, take the referer from
        // default_channel and open a new session.
        meta().putString("default_channel", "ch9");
        String session = ReportCenterManager.getInstance().getSession_id();
        app.onCreate();
        settle();
        assertFalse(OaIdUtils.getOAID().isEmpty());
        savePreference(app, "k", 5);
        MMKVUtil.init(app); // reloads from its file
        assertEquals(5, getPreference(app, "k", 0));
        assertEquals("ch9", StatisticsManager.getReferer(app));
        String now = ReportCenterManager.getInstance().getSession_id();
        assertFalse(now.isEmpty() || now.equals(session));
    }

    @Test
    public void preferencesOnBothBranches() {
        // The same assertions run against the MMKV branch and the SharedPreferences branch.
        for (boolean mmkv : new boolean[]{true, false}) {
            userMMKV = mmkv;
            Context c = activity;
            savePreference(c, "i", 3);
            savePreference(c, "l", 4L);
            savePreference(c, "f", 1.5f);
            savePreference(c, "b", true);
            savePreference(c, "s", "x=y 中");
            savePreference(c, "s", null); // ignored
            HashMap<String, Integer> map = new HashMap<>();
            map.put("a", 1);
            savePreference(c, "m", map);
            savePreference(c, "d", 2.5);
            assertEquals(3, getPreference(c, "i", 0));
            assertEquals(4L, getPreference(c, "l", 0L));
            assertEquals(1.5f, getPreference(c, "f", 0f));
            assertEquals(true, getPreference(c, "b", false));
            assertEquals("x=y 中", getPreference(c, "s", ""));
            assertEquals(map, getPreference(c, "m", new HashMap<>()));
            assertEquals(2.5, getPreference(c, "d", 0.0));
            assertEquals(7.0, getPreference(c, "no", 7.0));
            assertEquals("z", getPreference(c, "no", "z"));
            assertTrue(contains(c, "d") && !contains(c, "no"));
            LoginResponse.LoginResponseData data = new LoginResponse.LoginResponseData();
            data.setUsername("u1");
            LoginResponse.getInstance().setData(data);
            // Private preferences put the logged-in username in front of the key, so "_c" is
            // stored as "u1_c"; with no login data, a private read of "i" finds the plain key.
            savePrivePreference(c, "_c", 9);
            assertTrue(contains(c, "u1_c") && !contains(c, "_c"));
            assertEquals(9, getPrivePreference(c, "_c", 0));
            LoginResponse.getInstance().setData(null);
            assertEquals(3, getPrivePreference(c, "i", 0));
            // Any other value type throws IllegalArgumentException, on save and on read.
            for (Runnable r : new Runnable[]{() -> savePreference(c, "o", new Object()),
                    () -> getPreference(c, "o", new Object())}) {
                try {
                    r.run();
                    fail(mmkv + "");
                } catch (IllegalArgumentException expected) {
                }
            }
        }
    }

    /**
     * The expected strings pin the masking exactly, including a case where the result is shorter
     * than the name: 12 characters in, 10 out.
     */
    @Test
    public void userNameMasking() {
        assertEquals("*****-****", checkUserName("urban-rivals")); // "urban" goes first
        assertEquals("my***name", checkUserName("mysexname"));
        assertEquals("p**ce FuCk", checkUserName("price FuCk"));
    }

    /**
     * Writes a zip whose META-INF entries each hold the first letter of their own name, points
     * sourceDir at it and clears the cached channel so getChannel reads the new file.
     */
    private void apk(String... entries) throws Exception {
        File f = File.createTempFile("apk", ".zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            for (String e : entries) {
                z.putNextEntry(new ZipEntry("META-INF/" + e));
                z.write(e.substring(0, 1).getBytes());
            }
        }
        activity.getApplicationInfo().sourceDir = f.getPath();
        set(CSGameSDK.class, "channel", null);
    }

    @Test
    public void channelSources() throws Exception {
        CSGameSDK sdk = CSGameSDK.defaultSDK();
        set(CSGameSDK.class, "channel", "kept");
        // A channel already held in the static field is returned without reading the package.
        assertEquals("kept", sdk.getChannel(activity));
        // kwai_channel beats hume_channel, which beats a cschannel_ entry; the first two give
        // their content ("k", "h") and the last gives its name suffix ("c1").
        apk("kwai_channel", "hume_channel", "cschannel_c1");
        assertEquals("k", sdk.getChannel(activity));
        apk("hume_channel", "cschannel_c1");
        assertEquals("h", sdk.getChannel(activity));
        apk("cschannel_c1");
        assertEquals("c1", sdk.getChannel(activity));
        // With no channel entries the result is empty, and that result does not block the later
        // default_channel lookup.
        apk();
        assertEquals("", sdk.getChannel(activity));
        meta().putString("default_channel", "dc");
        assertEquals("dc", sdk.getChannel(activity));
    }

    @Test
    public void moreGameAndVersion() {
        CSGameSDK.defaultSDK().setMoreGame(activity, true);
        assertEquals(true, getPreference(activity, "moreGame", false));
        assertEquals("1.1.14", CSGameSDK.defaultSDK().getSDKVersion());
    }

    /**
     * Applies the qualifiers, shows a dialog built with 1.5 and pro on a fresh Activity so it
     * picks them up, and returns the window's pixel width and height.
     */
    private int[] size(String q, float pro) {
        RuntimeEnvironment.setQualifiers(q);
        D d = new D(Robolectric.buildActivity(Activity.class).setup().get(), 1.5f, pro);
        d.show();
        WindowManager.LayoutParams p = d.getWindow().getAttributes();
        return new int[]{p.width, p.height};
    }

    @Test
    public void dialogSizing() {
        // Each pair keeps height about 1.5 times width, for example 324 × 1.5 = 486, or 284 × 1.5
        // = 426, which becomes 427; pro 0.5 shrinks the landscape mdpi box from 178 to 120 wide.
        assertArrayEquals(new int[]{324, 486}, size("w360dp-h640dp-port-mdpi", 0));
        assertArrayEquals(new int[]{484, 726}, size("w360dp-h640dp-port-hdpi", 0));
        assertArrayEquals(new int[]{714, 1071}, size("w360dp-h640dp-port-xhdpi", 0));
        assertArrayEquals(new int[]{178, 267}, size("w640dp-h360dp-land-mdpi", 0));
        assertArrayEquals(new int[]{120, 180}, size("w640dp-h360dp-land-mdpi", 0.5f));
        assertArrayEquals(new int[]{284, 427}, size("w640dp-h360dp-land-hdpi", 0));
        assertArrayEquals(new int[]{280, 420}, size("w640dp-h360dp-land-xhdpi", 0.5f));
    }

    @Test
    public void loginButtons() {
        D d = new D(activity, 1, 0);
        LinearLayout row = new LinearLayout(activity);
        for (int i = 0; i < 3; i++) {
            LinearLayout b = new LinearLayout(activity);
            b.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
            row.addView(b, new LinearLayout.LayoutParams(100, 50, 2));
        }
        d.bts(row);
        LinearLayout one = (LinearLayout) row.getChildAt(1);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) one.getLayoutParams();
        // A single visible button is left-aligned, loses its weight and wraps its content.
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, one.getGravity());
        assertTrue(lp.weight == 0 && lp.width == -2 && lp.height == -2);
        // Once two are visible, every child is centred with weight 1, the gone first one included.
        row.getChildAt(2).setVisibility(View.VISIBLE);
        d.bts(row);
        for (int i = 0; i < 3; i++) {
            LinearLayout b = (LinearLayout) row.getChildAt(i);
            lp = (LinearLayout.LayoutParams) b.getLayoutParams();
            assertEquals(Gravity.CENTER, b.getGravity());
            assertTrue(lp.weight == 1 && lp.width == -2 && lp.height == -2);
        }
    }
}
