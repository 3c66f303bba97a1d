/*
 * Drives the example game under Robolectric. It starts the stub server on port 8093, creates the
 * example activity, and then pumps the main looper so the SDK's asynchronous work can show its UI.
 * It then takes the newest dialog Robolectric recorded and prints every visible text view inside
 * it.
 */
package com.cs.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 启动示例：在 Robolectric 中由清单创建 CSApplication，起替身服务器，打开示例游戏并打印 SDK 显示的界面
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void start() throws Exception {
        StubServer.start(8093);
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // Each of the 60 rounds sleeps 50 ms and then idles the main looper. Together they give
        // background requests about three seconds to post their results to the main thread before
        // the dialog is read.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("SDK 显示: " + (dialog == null ? "无" : dialog.getClass().getSimpleName()));
        if (dialog != null) {
            print(dialog.getWindow().getDecorView());
        }
    }

    /**
     * Walks the view tree depth first, and a view that is not VISIBLE ends its whole branch.
     * TextView is tested before ViewGroup, so an EditText counts as a text view and prints its
     * hint while its text is empty.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + (text.length() > 0 ? text : hint));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
