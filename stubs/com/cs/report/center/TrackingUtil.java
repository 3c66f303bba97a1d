// Stand-in for the report center's device-id helper: reads ANDROID_ID, hashes strings with MD5, reads properties.
package com.cs.report.center;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class TrackingUtil {

    private static final TrackingUtil instance = new TrackingUtil();

    public static TrackingUtil getInstance() {
        return instance;
    }

    // ANDROID_ID, "" when unknown
    public String a(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    // MD5 hex of the text
    public String a(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String runTimeExecCurpkg(String key) {
        return System.getProperty(key, "");
    }

    public String getdrmId() {
        return a(Build.FINGERPRINT);
    }
}
