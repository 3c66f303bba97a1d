/*
 * Reads the channel name from the installed APK. It scans the zip entries for the first name under
 * the prefix and returns the part after it.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 从安装包内的 META-INF/cschannel_<渠道> 读取渠道号
 */
public class ChannelReaderUtil {

    private static final String PREFIX = "META-INF/cschannel_";

    public static String getChannel(Context context) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first match in entry order wins. META-INF/cschannel_abc gives abc, and the
                // bare prefix gives "".
                if (name.startsWith(PREFIX)) {
                    return name.substring(PREFIX.length());
                }
            }
        } catch (Exception e) {
            LogUtil.e("读取渠道失败:" + e.getMessage());
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Returns null when no entry matches or the archive cannot be read.
        return null;
    }
}
