/*
 * Keeps one shared floating button. showFloatMenu adds a 48dp square to the top left of the
 * Activity's decor view, 100dp down, and does nothing while a button is already held.
 * hideFloatMenu detaches the button and clears the reference, so the next show builds a new one.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 摇一摇后显示在游戏左上方的悬浮按钮。
 */
public class FloatMenuManager {

    private static final FloatMenuManager INSTANCE = new FloatMenuManager();

    private TextView mFloatView;

    private FloatMenuManager() {
    }

    public static FloatMenuManager getInstance() {
        return INSTANCE;
    }

    public void showFloatMenu(Context ctx) {
        if (mFloatView != null) {
            return;
        }
        // ctx must be an Activity whose decor view is a FrameLayout; any other Context makes this
        // cast throw.
        FrameLayout root = (FrameLayout) ((Activity) ctx).getWindow().getDecorView();
        float density = ctx.getResources().getDisplayMetrics().density;
        TextView view = new TextView(ctx);
        view.setText("CS");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(ResourceUtil.getDrawableId(ctx, "cs_float_bg"));
        // Sizes scale with density: at density 2.0 the button is 96 px square and sits 200 px from
        // the top.
        int size = (int) (48 * density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.TOP);
        params.topMargin = (int) (100 * density);
        root.addView(view, params);
        mFloatView = view;
    }

    public void hideFloatMenu() {
        if (mFloatView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mFloatView.getParent();
        if (parent != null) {
            parent.removeView(mFloatView);
        }
        mFloatView = null;
    }
}
