/*
 * Activity showing either the privacy policy or the user agreement: an intent extra "type" equal
 * to "ysxy" selects privacy, and any other value or none selects the agreement. The title and body
 * follow that choice, with the body read line by line from a UTF-8 asset file. The back button
 * finishes the activity.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 用户协议("yhxy") / 隐私政策("ysxy")，正文读自 assets。
 */
public class Agreement extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which search it.
        setContentView(ResourceUtil.getLayoutId(this, "cs_activity_agreement"));
        // For example, type "yhxy" or a missing extra gives false and shows the user agreement.
        boolean privacy = "ysxy".equals(getIntent().getStringExtra("type"));
        TextView title = (TextView) findViewById(ResourceUtil.getId(this, "tv_agreement_title"));
        TextView content = (TextView) findViewById(ResourceUtil.getId(this, "tv_agreement_content"));
        title.setText(privacy ? "隐私政策" : "用户协议");
        content.setText(readAsset(privacy ? "cs_ysxy.txt" : "cs_yhxy.txt"));
        findViewById(ResourceUtil.getId(this, "btn_agreement_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private String readAsset(String name) {
        StringBuilder sb = new StringBuilder();
        // try-with-resources closes the asset stream even when reading fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(name), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so '\n' is added back and the text ends with a
                // newline.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            // On failure the text read so far is shown, which is empty if the file could not be
            // opened.
            LogUtil.e("读取协议失败:" + e.getMessage());
        }
        return sb.toString();
    }
}
