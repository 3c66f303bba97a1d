/*
 * Builds every endpoint URL once, when the class is first loaded, by appending fixed paths to the
 * base host read from configuration. Because the values are static finals, later configuration
 * changes do not reach them. The base host must already end with a slash for paths such as
 * user/login to join correctly.
 */
package com.cs.csgamesdk.util;

import com.cs.csgamesdk.application.CSApplication;

/**
 * 后台接口地址。后台地址取自配置 cs_config.properties 的 baseHost
 */
public class Constant {

    /**
     * Evaluated at class load through getValueFromProAndManif with CSApplication.application, so
     * this class must not be first used before that field is set. With no baseHost in the file or
     * the manifest, the value is "" and every URL is just its path.
     */
    public static final String BASE_URL_93_GAME = String.valueOf(CommonUtil.getValueFromProAndManif(CSApplication.application, "baseHost", ""));

    // 账号
    public static final String REGISTER = BASE_URL_93_GAME + "user/register";
    /**
     * For a baseHost value H ending in a slash, this is H followed by user/login.
     */
    public static final String LOGIN = BASE_URL_93_GAME + "user/login";
    public static final String MOBILE_LOGIN = BASE_URL_93_GAME + "user/mobile_login";
    public static final String TOKEN_LOGIN = BASE_URL_93_GAME + "user/token_login";
    public static final String WECHAT_LOGIN = BASE_URL_93_GAME + "user/wechat_login";
    public static final String ONEKEY_LOGIN = BASE_URL_93_GAME + "user/onekey_login";
    public static final String FindPassword = BASE_URL_93_GAME + "user/find_password";
    public static final String REAL_NAME_AUTH = BASE_URL_93_GAME + "user/real_name";
    public static final String SEND_PHONE_MESSAGE = BASE_URL_93_GAME + "sms/send";
    public static final String SEND_FIND_PASSWORD_SMS = BASE_URL_93_GAME + "sms/find_password";

    // SDK 配置
    public static final String SDK_LAUNCH_NOTICE = BASE_URL_93_GAME + "sdk/notice";
    public static final String QUIT_SDK_CONFIG = BASE_URL_93_GAME + "sdk/quit_config";
    public static final String CHECK_UPDATE = BASE_URL_93_GAME + "sdk/update";

    // 防沉迷
    public static final String ANTI_ADDICTION_PAY_LIMIT = BASE_URL_93_GAME + "anti/pay_limit";
    public static final String PAY_REALNAME_AUTH = BASE_URL_93_GAME + "anti/pay_realname";
    public static final String ANTI_ADDICTION_GAME_LIMIT = BASE_URL_93_GAME + "anti/game_limit";
    public static final String ANTI_ADDICTION_CONFIG = BASE_URL_93_GAME + "anti/config";

    // 支付
    public static final String CREATE_ORDER = BASE_URL_93_GAME + "pay/order";
    public static final String PAY_ORDER_LIST = BASE_URL_93_GAME + "pay/unreported";
    public static final String PAY_ORDER_REPORTED = BASE_URL_93_GAME + "pay/reported";

    // 数据上报
    public static final String APP_BEHAVIOR = BASE_URL_93_GAME + "data/behavior";
    public static final String DATA_ACTIVE = BASE_URL_93_GAME + "data/active";
    public static final String ENTER_DATA = BASE_URL_93_GAME + "data/enter";
    public static final String REPORT_ROLE = BASE_URL_93_GAME + "data/role";
    public static final String GAME_ONLINE = BASE_URL_93_GAME + "data/online";
    public static final String BIND_SERVER = BASE_URL_93_GAME + "data/bind_server";
    public static final String CHECK_AND_CREATE_CP_SERVER = BASE_URL_93_GAME + "data/cp_server";
}
