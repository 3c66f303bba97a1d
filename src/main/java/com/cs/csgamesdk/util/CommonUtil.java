/*
 * Helpers shared across the SDK: input checks that show a toast and return false, screen size and
 * orientation readers, a layered configuration lookup and a per-game list of saved login accounts.
 * getValueFromProAndManif is the core lookup, trying the assets file, then manifest meta-data,
 * then the default. Accounts are stored as a JSON array in shared preferences under type plus "_"
 * plus game id, newest last.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.application.CSApplication;
import com.cs.csgamesdk.entity.Account;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * 通用工具：提示、格式校验、屏幕参数、配置读取、登录账号记录
 */
public class CommonUtil {

    private static final String CONFIG_FILE = "cs_config.properties";
    /**
     * Used for both user names and passwords: 6 to 20 letters, digits or underscores. abc_12
     * passes and ab-123 fails.
     */
    private static final String NAME_REGEX = "[A-Za-z0-9_]{6,20}";

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static boolean checkPhone(Context context, String mobile) {
        // Accepts a 1 followed by exactly ten digits; a country prefix or spaces fail.
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            showToast(context, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    public static boolean checkAuthCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            showToast(context, "请输入验证码");
            return false;
        }
        return true;
    }

    public static boolean checkFormat(Context context, String username, String pwd) {
        // Null fails before matches is called. The user name is checked before the password, so
        // only the first problem is shown.
        if (username == null || !username.matches(NAME_REGEX)) {
            showToast(context, "账号为6-20位字母、数字或下划线");
            return false;
        }
        if (!isPasswordCorrect(pwd)) {
            showToast(context, "密码为6-20位字母、数字或下划线");
            return false;
        }
        return true;
    }

    public static boolean isPasswordCorrect(String pwd) {
        return pwd != null && pwd.matches(NAME_REGEX);
    }

    /** 1：竖屏 2：横屏 */
    public static int getScreenDirection(Context context) {
        // Anything other than landscape, including an undefined orientation, is reported as
        // portrait (1).
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    public static int getWidthMetrics(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightMetrics(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Unlike getWidthMetrics, these read the default display through WindowManager rather than the
     * resources' metrics.
     */
    public static int getScreenWidth(Context context) {
        return getWindowMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getWindowMetrics(context).heightPixels;
    }

    // 当前窗口所在屏幕的尺寸
    private static DisplayMetrics getWindowMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static String getGameId(Context context) {
        return getValueFromProAndManif(context, "game_id", "");
    }

    /** manifest meta-data 的值，没有时返回默认值 */
    public static Object getMetaValueByKey(Context context, String key, Object defaultValue) {
        Bundle metaData = getMetaData(context);
        // An absent key and a key mapped to null both give the default.
        if (metaData == null || metaData.get(key) == null) {
            return defaultValue;
        }
        return metaData.get(key);
    }

    /**
     * 先读 assets 下的配置文件，再读 manifest meta-data，都没有时返回默认值；
     * 结果按默认值的类型返回（Integer 或 String）
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValueFromProAndManif(Context context, String key, T defaultValue) {
        String value = null;
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            properties.load(in);
            value = properties.getProperty(key);
        } catch (IOException e) {
            LogUtil.e("读取配置文件失败:" + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // An empty property value counts as missing, so a blank entry in the file does not hide a
        // meta-data value.
        if (TextUtils.isEmpty(value)) {
            Bundle metaData = getMetaData(context);
            if (metaData != null && metaData.get(key) != null) {
                // Meta-data values of any type become text here; an integer 1001 becomes "1001".
                value = String.valueOf(metaData.get(key));
            }
        }
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // Trimming happens after the emptiness checks, so a value made only of spaces passes them
        // and comes out as "".
        value = value.trim();
        if (defaultValue instanceof Integer) {
            // With an Integer default the text must parse as a number, so "abc" throws
            // NumberFormatException. Any other default gets the String back, so T should match.
            return (T) Integer.valueOf(value);
        }
        return (T) value;
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is treated like absent meta-data.
            return null;
        }
    }

    /** 配置中 key 对应的域名，没有配置时用默认域名 */
    public static String initBaseHost(String key) {
        // Before the application object exists, the configuration is not read and the base URL is
        // returned as is.
        if (CSApplication.application == null) {
            return Constant.BASE_URL_93_GAME;
        }
        String host = getValueFromProAndManif(CSApplication.application, key, "");
        return TextUtils.isEmpty(host) ? Constant.BASE_URL_93_GAME : host;
    }

    /** 本游戏最后一次登录的账号，没有时返回 null */
    public static Account getLastAccountFormGameid(Context context, String type) {
        List<Account> accounts = getAccounts(context, type);
        // The last element is the most recent login, because updateLoginAccount appends there.
        return accounts.isEmpty() ? null : accounts.get(accounts.size() - 1);
    }

    /** 记录登录账号：同名账号替换，并放到最后 */
    public static void updateLoginAccount(Context context, String username, String pwd, String type) {
        List<Account> accounts = getAccounts(context, type);
        Iterator<Account> it = accounts.iterator();
        while (it.hasNext()) {
            // Removes every entry with the same user name, so repeated logins do not pile up
            // duplicates.
            if (TextUtils.equals(it.next().getUsername(), username)) {
                it.remove();
            }
        }
        Account account = new Account();
        account.setUsername(username);
        account.setPassword(pwd);
        accounts.add(account);
        // Writes the whole list back as one JSON string, replacing the previous value.
        SharedPreferenceUtil.savePreference(context, accountKey(context, type), JSON.toJSONString(accounts));
    }

    private static List<Account> getAccounts(Context context, String type) {
        String json = (String) SharedPreferenceUtil.getPreference(context, accountKey(context, type), "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // The list is copied into an ArrayList so callers can remove and add entries.
        return new ArrayList<>(JSON.parseArray(json, Account.class));
    }

    private static String accountKey(Context context, String type) {
        // Combines login type and game id; type phone with game id 1001 gives phone_1001.
        return type + "_" + getGameId(context);
    }
}
