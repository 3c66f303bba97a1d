/*
 * Shows the update prompt and opens the download link through a view intent. The caller sets the
 * status, the link and an optional callback, and initViews reads the status to hide or show the
 * later button. With status 2 the later button is gone and the update button leaves the dialog
 * open. Any other status lets the player close it, either by downloading or by choosing later,
 * which hands control back through the callback.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.cs.csgamesdk.dialog.AbsDialog;
import com.cs.csgamesdk.sdk.UpdateCallback;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

/**
 * 更新提示；status 2 为强制更新，不能跳过（AbsDialog 不可取消，返回键无效）。
 */
@Content("cs_dialog_update")
public class CSGameUpdateDialog extends AbsDialog {

    @ViewField("btn_update_later")
    private Button mBtnLater;

    private final Activity mActivity;
    private int mStatus;
    private String mFileUrl;
    private UpdateCallback mLaterCallback;

    public CSGameUpdateDialog(Activity activity) {
        super(activity, 0.6f, 0.45f);
        mActivity = activity;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setFileUrl(String fileUrl) {
        mFileUrl = fileUrl;
    }

    /** 可选更新点“以后再说”后继续原来的流程 */
    public void setLaterCallback(UpdateCallback laterCallback) {
        mLaterCallback = laterCallback;
    }

    @Override
    protected void initViews() {
        mBtnLater.setVisibility(mStatus == 2 ? View.GONE : View.VISIBLE);
    }

    @Click("btn_update_now")
    private void update(View v) {
        // The intent is started from the held Activity, so it needs no new-task flag.
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mFileUrl)));
        if (mStatus != 2) {
            dismiss();
        }
    }

    @Click("btn_update_later")
    private void later(View v) {
        dismiss();
        if (mLaterCallback != null) {
            // Choosing later reports false, and the caller carries on with the flow it paused; in
            // LoginTest, login goes on to the registration screen.
            mLaterCallback.hasUpdate(false);
        }
    }
}
