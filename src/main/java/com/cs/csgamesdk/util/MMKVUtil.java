/*
 * Stores and reads values in the default MMKV instance, choosing the encode or decode call from
 * the runtime type of the value being saved or of the default being read. Serializable objects
 * other than the basic types are Java-serialized and kept as Base64 strings. init must run before
 * any other method, because MMKV has to be initialized before defaultMMKV can be used.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * MMKV 存储，类型规则与 SharedPreferenceUtil 相同
 */
public class MMKVUtil {

    public static void init(Context context) {
        MMKV.initialize(context);
    }

    private static MMKV kv(Context context) {
        // The context argument is ignored; every call shares the one default instance.
        return MMKV.defaultMMKV();
    }

    public static void savePreference(Context context, String key, Object value) {
        MMKV kv = kv(context);
        // The boxed types must be tested before Serializable, because Integer, String and the
        // others are Serializable too and would otherwise be stored as serialized objects.
        if (value instanceof Integer) {
            kv.encode(key, (Integer) value);
        } else if (value instanceof Long) {
            kv.encode(key, (Long) value);
        } else if (value instanceof Float) {
            kv.encode(key, (Float) value);
        } else if (value instanceof Boolean) {
            kv.encode(key, (Boolean) value);
        } else if (value instanceof String) {
            kv.encode(key, (String) value);
        } else if (value instanceof Serializable) {
            // 其他可序列化对象存为 Base64
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(value);
                kv.encode(key, new String(Base64.encode(bos.toByteArray())));
            } catch (IOException e) {
                // On a serialization failure the error is only printed and the key keeps whatever
                // it held before.
                e.printStackTrace();
            }
        } else {
            // A null value also ends here, since instanceof is false for null.
            throw new IllegalArgumentException("不能存储这种类型");
        }
    }

    public static Object getPreference(Context context, String key, Object defaultValue) {
        MMKV kv = kv(context);
        // The default's type, not the stored data, picks the decoder, so read with a default of
        // the same type that was saved.
        if (defaultValue instanceof Integer) {
            return kv.decodeInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return kv.decodeLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return kv.decodeFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return kv.decodeBool(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof String) {
            return kv.decodeString(key, (String) defaultValue);
        } else if (defaultValue instanceof Serializable) {
            String base64 = kv.decodeString(key, "");
            // A missing or empty entry returns the caller's default unchanged.
            if (base64 == null || base64.equals("")) {
                return defaultValue;
            }
            Object object = null;
            try {
                ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(base64)));
                object = ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If deserialization fails, the result is null rather than the default.
            return object;
        } else {
            throw new IllegalArgumentException("不能得到这种类型");
        }
    }

    public static boolean contains(Context context, String key) {
        return kv(context).containsKey(key);
    }
}
