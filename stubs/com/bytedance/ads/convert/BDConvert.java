// Stand-in for the ad-conversion library: records and logs the app it was started for.
package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

public class BDConvert {

    private static final BDConvert instance = new BDConvert();
    private String packageName;

    public static BDConvert getInstance() {
        return instance;
    }

    public void init(Context context) {
        packageName = context.getPackageName();
        Log.d("BDConvert", "init " + packageName);
    }
}
