/*
 * Base dialog that gives each subclass the same window setup: no title, full-screen flag, not
 * cancellable, transparent background and centred. onCreate sizes the window from the screen
 * orientation by taking one side from a dimension tier and deriving the other through mScale. It
 * then calls the subclass's initViews last. setLoginButtons re-lays out a row of login buttons
 * according to how many of them are visible.
 */
package com.cs.csgamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.annotations.DialogKnife;

public abstract class AbsDialog extends Dialog {

	public AbsDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
	}

	protected abstract void initViews();

	private boolean mMatchParent;

	public AbsDialog(Context context, float scale) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		mScale = scale;
	}

	public AbsDialog(Context context, float scale, float pro) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		mScale = scale;
		mPro = pro;
	}

	public AbsDialog(Context context, float scale,int height) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		mScale = scale;
		mHeight = height;
	}

	/**
	 * Fraction of the reference dimension used for the landscape height; 0 keeps the defaults of
	 * 0.75 of it, or 267/360 of the screen height on small screens.
	 */
	private float mPro;

	private int mHeight;

	/**
	 * Height-to-width ratio: portrait computes height = width * mScale, while landscape computes
	 * width = height / mScale.
	 */
	private float mScale;

	/**
	 * These values are read only in onCreate, so this must be called before the dialog is first
	 * shown to affect its size.
	 */
	public void setScale(float scale, float pro) {
		mScale = scale;
		mPro = pro;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content is set up, which is why this comes
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		DialogKnife.inject(this);
		this.setCancelable(false);
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);

		WindowManager.LayoutParams params = window.getAttributes();

		if (mMatchParent) {
			params.width = CommonUtil.getWidthMetrics(getContext());
			params.height = CommonUtil.getHeightMetrics(getContext());
		} else {
			int screenDirection = CommonUtil.getScreenDirection(getContext());// 1：竖屏
			// 2：横屏

			float dp_420 = getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(), "dp_420"));
			float dp_380 = getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(), "dp_380"));

			if (screenDirection == 1) {
				int screenWidth = CommonUtil.getScreenWidth(getContext());
				Log.e("dddd", "screenWidth:" + screenWidth);
				// Portrait width comes from the screen-width tier. For example, if dp_420 resolves
				// to 840 px and the width is 1080, the width becomes 714, and with mScale 0.8 the
				// height becomes 571.
				if (screenWidth >= 720) {
					params.width = (int) (dp_420 * 0.85);
				} else if (screenWidth >= 480) {
					params.width = (int) (dp_380 * 0.85);
				} else {
					params.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
				}

				params.height = (int) (params.width * mScale);

			} else {

				int screenHeight = CommonUtil.getScreenHeight(getContext());
				Log.e("dddd", "screenHeight:" + screenHeight);
					int screenWidth = CommonUtil.getScreenWidth(getContext());
					Log.e("dddd", "screenWidth:" + screenWidth);
					// Landscape height comes from the screen-height tier. For example,
					// screenHeight 1080, mPro 0 and dp_420 at 840 px give a height of 630, and
					// mScale 0.75 then gives a width of 840.
					if (screenHeight >= 720) {
						if (mPro != 0) {
							params.height = (int) (mPro * dp_420);
						} else {
							params.height = (int) (dp_420 * 0.75);
						}
					} else if (screenHeight >= 480) {
						if (mPro != 0) {
							params.height = (int) (mPro * dp_380);
						} else {
							params.height = (int) (dp_380 * 0.75);
						}
					} else {
						params.height = CommonUtil.getHeightMetrics(getContext()) * 267 / 360;
						if (mPro != 0) {
							params.height = (int) (CommonUtil.getHeightMetrics(getContext()) * mPro);
						}
					}
					params.width = (int) (params.height / mScale);

			}
		}
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		this.setCanceledOnTouchOutside(false);
		// Runs after injection and window sizing, so subclasses set up their views on an already
		// sized window.
		initViews();
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Exactly one visible child is left-aligned at its natural width. Otherwise every child,
	 * hidden ones included, gets weight 1 and centring so they share the row. Each child must be a
	 * LinearLayout with LinearLayout params, or the casts fail.
	 */
	protected void setLoginButtons(LinearLayout ll_login_bts) {
		int childVisable = 0;
		int childVisableIndex = -1;
		for (int i = 0; i < ll_login_bts.getChildCount(); i++) {
			if (ll_login_bts.getChildAt(i).getVisibility() == View.VISIBLE) {
				childVisable++;
				childVisableIndex = i;
			}
		}
		if (childVisable == 1) {
			LinearLayout llView = (LinearLayout) ll_login_bts.getChildAt(childVisableIndex);
			llView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llView.getLayoutParams();
			layoutParams.weight = 0;
			layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			llView.setLayoutParams(layoutParams);
		} else {
			for (int i = 0; i < ll_login_bts.getChildCount(); i++) {
				LinearLayout llView = (LinearLayout) ll_login_bts.getChildAt(i);
				llView.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llView.getLayoutParams();
				layoutParams.weight = 1;
				layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				llView.setLayoutParams(layoutParams);
			}
		}
	}
}
