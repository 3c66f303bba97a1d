// Stand-in for the short-video ad library's sub-channel reader: reads META-INF/kwai_channel from the installed APK.
package com.kwai.monitor.payload;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class TurboHelper {

    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null || !new File(apk).isFile()) {
            return "";
        }
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry("META-INF/kwai_channel");
            if (entry == null) {
                return "";
            }
            Scanner scanner = new Scanner(zip.getInputStream(entry), "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next().trim() : "";
        } catch (IOException e) {
            Log.e("TurboHelper", "read channel failed: " + e);
            return "";
        }
    }
}
