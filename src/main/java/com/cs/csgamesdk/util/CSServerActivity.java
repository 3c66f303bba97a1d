/*
 * Shows the customer-service screen. The layout and views are found by name through ResourceUtil,
 * the info text comes from configuration with a built-in fallback, and the back view closes the
 * activity.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 客服页面
 */
public class CSServerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "cs_activity_server"));
        TextView info = (TextView) findViewById(ResourceUtil.getId(this, "tv_server_info"));
        // A service_info value from cs_config.properties or manifest meta-data replaces the
        // default text.
        info.setText(CommonUtil.getValueFromProAndManif(this, "service_info", "客服热线：400-000-0000"));
        findViewById(ResourceUtil.getId(this, "tv_server_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
