/*
 * Provides key-value storage that routes every save, read and lookup to MMKVUtil or, when userMMKV
 * is false, to the private SharedPreferences file "cs_preference_file". The plain methods use the
 * caller's key as given. The "Prive" pair prefixes the key with the username from LoginResponse,
 * so each logged-in account gets its own copy of a setting. On the SharedPreferences path, the
 * storage type comes from the runtime class of value on save and of defaultValue on read, so a key
 * must be read back with a default of the type it was saved with.
 */
package com.cs.csgamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cs.csgamesdk.http.response.LoginResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 存储本地数据类(登录了的loginResponse)
 */
public class SharedPreferenceUtil {

    /**
     * Backend switch read on every call; while true, which is the initial value, all calls go to
     * MMKVUtil. Nothing in this class copies entries between the two stores, so values written
     * under one backend are not seen through the other.
     */
    public static boolean userMMKV = true;

    /**
     * 存储key-value键值对
     *
     * @param context 上下文
     * @param key     存储key
     * @param value   存储value
     */
    @SuppressLint("CommitPrefEdits")
    public static void savePreference(Context context, String key, Object value) {
        // A null value is ignored on both backends, so saving null never clears an existing entry.
        if (value == null) {
            return;
        }
        if (userMMKV) {
            MMKVUtil.savePreference(context, key, value);
        } else {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            // String, Integer, Long, Float and Boolean are all Serializable, so these checks must
            // come before the Serializable branch; otherwise a String would be stored as a Base64
            // serialized object.
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                editor.putString(key, String.valueOf(value));
            } else if (value instanceof Serializable) {
                // Serializable objects are written with Java serialization and stored as a Base64
                // string; getPreference reverses this only when its defaultValue is also
                // Serializable and not one of the simple types.
                try {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                    objectOutputStream.writeObject(value);

                    String productBase64 = new String(Base64.encode(byteArrayOutputStream.toByteArray()));
                    editor.putString(key, productBase64);
                } catch (IOException e) {
                    // If serialization fails, the key is not written, but the editor is still
                    // applied below.
                    e.printStackTrace();
                }
            } else {
                // Unsupported types throw before apply, so nothing is written for this call.
                throw new IllegalArgumentException("不能存储这种类型");
            }
            editor.apply();
        }
    }

    /**
     * 获得数据
     *
     * @param context      上下文
     * @param key          存储的key
     * @param defaultValue 默认的value
     * @return 值
     */
    @SuppressWarnings("all")
    public static Object getPreference(Context context, String key, Object defaultValue) {
        if (userMMKV) {
            return MMKVUtil.getPreference(context, key, defaultValue);
        }
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
        // On this path a null defaultValue matches no branch and ends in IllegalArgumentException,
        // and a stored value of a different type than defaultValue makes the SharedPreferences
        // getter throw ClassCastException.
        if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, String.valueOf(defaultValue));
        } else if (defaultValue instanceof Serializable) {
            Object object = null;
            try {
                // A missing or empty entry returns defaultValue, but a failed decode or
                // deserialization returns null, because object keeps its initial value.
                String productBase64 = sharedPreferences.getString(key, "");
                if (productBase64.equals("")) {
                    return defaultValue;
                }
                byte[] base64Bytes = Base64.decode(productBase64);
                ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                object = ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        } else {
            throw new IllegalArgumentException("不能得到这种类型");
        }
    }

    /**
     * 存储key-value键值对
     *
     * @param context 上下文
     * @param skey    存储key
     * @param value   存储value
     */
    @SuppressLint("CommitPrefEdits")
    public static void savePrivePreference(Context context, String skey, Object value) {
        // Throws NullPointerException when LoginResponse holds no data, whereas getPrivePreference
        // falls back to an empty username. Example: username "abc" with skey "_coin" gives the key
        // "abc_coin".
        String userName = LoginResponse.getInstance().getData().getUsername();
        String key = userName + skey;

        // There is no null check or Serializable branch here, so on the SharedPreferences path a
        // null or Serializable object value throws IllegalArgumentException.
        if (userMMKV) {
            MMKVUtil.savePreference(context, key, value);
        } else {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                editor.putString(key, String.valueOf(value));
            } else {
                throw new IllegalArgumentException("不能存储这种类型");
            }
            editor.apply();
        }
    }

    /**
     * 获得数据
     *
     * @param context      上下文
     * @param skey         存储的key
     * @param defaultValue 默认的value
     * @return 值
     */
    public static Object getPrivePreference(Context context, String skey, Object defaultValue) {
        String username;
        LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();
        // With no login data the key is skey alone, e.g. "_coin", which differs from every
        // username-prefixed key; a null username gives "null_coin" through string concatenation.
        if (data != null) {
            username = data.getUsername();
        } else {
            username = "";
        }
        String key = username + skey;
        if (userMMKV) {
            return MMKVUtil.getPreference(context, key, defaultValue);
        }
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, String.valueOf(defaultValue));
        } else {
            throw new IllegalArgumentException("不能得到这种类型");
        }
    }

    /**
     * Checks the key exactly as passed; for entries written by savePrivePreference the caller must
     * add the username prefix itself.
     */
    public static boolean contains(Context context, String key) {
        if (userMMKV) {
            return MMKVUtil.contains(context, key);
        }
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }
}
