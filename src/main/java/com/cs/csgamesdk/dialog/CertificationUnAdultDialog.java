/*
 * Shows a message to an under-age user in a dialog at scale 0.7. Its OK button does nothing by
 * itself; it calls the listener, and the caller decides what follows.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

@Content("cs_dialog_unadult")
public class CertificationUnAdultDialog extends AbsDialog {

    public interface OnDismissListener {
        void onDismiss();
    }

    @ViewField("unadult_tv_msg")
    private TextView mTvMsg;

    private String mMsg;
    private OnDismissListener mListener;

    public CertificationUnAdultDialog(Context context, String msg) {
        super(context, 0.7f);
        mMsg = msg;
    }

    /**
     * Before the views are bound, the text is only stored and initViews applies it later.
     * Afterwards it also updates the visible label.
     */
    public void setMsg(String msg) {
        mMsg = msg;
        if (mTvMsg != null) {
            mTvMsg.setText(msg);
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mListener = listener;
    }

    @Override
    protected void initViews() {
        mTvMsg.setText(mMsg);
    }

    // 由监听决定退出游戏还是关闭
    @Click("unadult_btn_ok")
    private void ok(View v) {
        // Without a listener, OK has no effect and the dialog stays open.
        if (mListener != null) {
            mListener.onDismiss();
        }
    }
}
