// Stand-in for the device's OAID service: hands back an advertising id made once and kept in the app's files dir.
package com.cs.stub.oaid;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class OaidService {

    public interface Listener {
        void onOaid(String oaid);
    }

    public static void fetch(final Context context, final Listener listener) {
        new Thread(() -> listener.onOaid(readOrCreate(new File(context.getFilesDir(), "cs_stub_oaid"))), "oaid").start();
    }

    private static synchronized String readOrCreate(File file) {
        try {
            if (!file.isFile()) {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
            }
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
