/*
 * Activity that shows the startup notice held by NoticeBean's singleton. It has no title bar,
 * shows the title as plain text, renders the content from HTML with tappable links, and finishes
 * when the close view is clicked. The notice data must be loaded before launch, because getData()
 * is used directly.
 */
package com.cs.csgamesdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cs.csgamesdk.entity.NoticeBean;
import com.cs.csgamesdk.util.ResourceUtil;

// 启动公告
public class NoticeDialog2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set; here it comes even before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name through ResourceUtil at runtime instead of
        // through generated resource constants.
        setContentView(ResourceUtil.getLayoutId(this, "cs_activity_notice"));
        TextView title = (TextView) findViewById(ResourceUtil.getId(this, "notice_tv_title"));
        TextView content = (TextView) findViewById(ResourceUtil.getId(this, "notice_tv_content"));
        title.setText(NoticeBean.getInstance().getData().getTitle());
        content.setText(Html.fromHtml(NoticeBean.getInstance().getData().getContent()));
        // Without a movement method, links inside the HTML content would show but not respond to
        // taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(ResourceUtil.getId(this, "notice_tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
