/*
 * Asks whether to leave the game and reports the answer through an optional callback, always after
 * dismissing. Exit gives onSuccess(1, "quit") and continue gives onFailure. When an image address
 * is given, initViews fetches it on a background thread and posts the bitmap to the ImageView, and
 * tapping the image opens the configured link. Without one the ImageView is hidden.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cs.csgamesdk.dialog.AbsDialog;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 退出确认；有配置图片时显示图片，点击打开配置的链接。
 */
@Content("cs_dialog_quit")
public class QuitDialog extends AbsDialog {

    @ViewField("iv_quit_image")
    private ImageView mIvImage;

    private final String mImage;
    private final String mUrl;
    private CSCallback<String> mCallback;

    public QuitDialog(Context context, String image, String url) {
        super(context, 0.8f, 0.7f);
        mImage = image;
        mUrl = url;
    }

    public void setCallback(CSCallback<String> callback) {
        mCallback = callback;
    }

    @Override
    protected void initViews() {
        if (TextUtils.isEmpty(mImage)) {
            mIvImage.setVisibility(View.GONE);
            return;
        }
        // The download runs off the main thread, where Android forbids network calls; connecting
        // and reading each give up after 5000 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(mImage).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    InputStream in = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    conn.disconnect();
                    if (bitmap != null) {
                        // decodeStream gives null for data it cannot decode, and then the view
                        // keeps its layout image. post hands the bitmap to the view's UI thread,
                        // the only thread allowed to touch it.
                        mIvImage.post(new Runnable() {
                            @Override
                            public void run() {
                                mIvImage.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    // A malformed address lands here too, since MalformedURLException is an
                    // IOException; the failure is only logged.
                    LogUtil.e("退出图片加载失败:" + e.getMessage());
                }
            }
        }).start();
    }

    @Click("iv_quit_image")
    private void openUrl(View v) {
        if (!TextUtils.isEmpty(mUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
            // getContext() need not be an Activity, so the new-task flag lets the link open from
            // any Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    @Click("btn_quit_exit")
    private void quit(View v) {
        dismiss();
        if (mCallback != null) {
            mCallback.onSuccess(1, "quit");
        }
    }

    @Click("btn_quit_continue")
    private void stay(View v) {
        dismiss();
        if (mCallback != null) {
            mCallback.onFailure();
        }
    }
}
