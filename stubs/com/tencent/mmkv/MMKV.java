// Stand-in for the key-value store (its native core does not load on a JVM): typed values kept in files/mmkv, saved on each encode.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {

    private static final Map<String, MMKV> instances = new HashMap<>();
    private static String rootDir;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 每次初始化都重新从文件读取
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        synchronized (instances) {
            rootDir = dir.getAbsolutePath();
            instances.clear();
        }
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        synchronized (instances) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            MMKV kv = instances.get("mmkv.default");
            if (kv == null) {
                kv = new MMKV(new File(rootDir, "mmkv.default"));
                instances.put("mmkv.default", kv);
            }
            return kv;
        }
    }

    public boolean encode(String key, int value) {
        return put(key, "I:" + value);
    }

    public boolean encode(String key, long value) {
        return put(key, "L:" + value);
    }

    public boolean encode(String key, float value) {
        return put(key, "F:" + value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, "B:" + value);
    }

    public boolean encode(String key, String value) {
        return put(key, value == null ? null : "S:" + value);
    }

    public int decodeInt(String key, int defaultValue) {
        String v = get(key, "I:");
        return v == null ? defaultValue : Integer.parseInt(v);
    }

    public long decodeLong(String key, long defaultValue) {
        String v = get(key, "L:");
        return v == null ? defaultValue : Long.parseLong(v);
    }

    public float decodeFloat(String key, float defaultValue) {
        String v = get(key, "F:");
        return v == null ? defaultValue : Float.parseFloat(v);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = get(key, "B:");
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public String decodeString(String key, String defaultValue) {
        String v = get(key, "S:");
        return v == null ? defaultValue : v;
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    // value of the given type, null when missing or of another type
    private String get(String key, String type) {
        // A key saved under another type reads as missing, so decodeInt and the rest return the
        // default; the real MMKV stores no type tag and decodes the stored bytes as whatever type
        // is asked.
        String v = values.getProperty(key);
        return v != null && v.startsWith(type) ? v.substring(type.length()) : null;
    }

    private synchronized boolean put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        // Each encode rewrites the whole file through Properties.store, where the real MMKV
        // appends the change to a memory-mapped file.
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
