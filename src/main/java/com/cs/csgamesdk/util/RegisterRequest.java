/*
 * Builds and sends the account registration request, and separately masks listed substrings in
 * names. register gathers device identifiers, network type, attribution values and game parameters
 * into one map and validates the credentials with CommonUtil.checkFormat. It then serializes the
 * map with HttpUtil.prepareParam, RSA-encrypts the result with RsaTool, and posts it as a single
 * "data" field with a millisecond timestamp through CS93GameSDKMasterAsyTask. checkUserName does
 * not depend on register: it runs a fixed sequence of literal, case-sensitive replacements and
 * returns the masked string.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.report.center.TrackingUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 方法实现框架登录注册
 */
public class RegisterRequest {
    /**
     * 注册
     */
    public static void register(Context context, String username, final String pwd, boolean isReg, int type,
                                String captcha_data, CSMasterHttpCallBack callBack) {

        // Fixed registration type sent with every request; no parameter of this method changes it.
        String reg_type = "2";
        // 设备号
        String imei = DeviceManager.getInstance().getImei(context);
        // When DeviceManager yields a null or empty IMEI, an ID from UniqueIDUtil is sent instead,
        // so device_imei is still filled on devices that return no IMEI.
        if (TextUtils.isEmpty(imei)) {
            imei = UniqueIDUtil.getUniqueId(context);
        }
        // 设备型号
        String device_model = Build.MODEL;
        // 设备操作系统版本
        String device_os = "Android " + Build.VERSION.RELEASE;
        // 设备网络
        String device_network = NetWorkUtil.getNetworkType(context);
        // The stored attribution referer takes precedence; the SDK channel is used only when it is
        // null or empty.
        String referer_param = StatisticsManager.getReferer(context);
        if (TextUtils.isEmpty(referer_param)) {
            referer_param = CSGameSDK.defaultSDK().getChannel(context);
        }
        String ad_param = StatisticsManager.getAdParam(context);
        // Everything below, including the network request, runs only when the username and
        // password pass CommonUtil.checkFormat; otherwise the method returns without posting and
        // without calling callBack itself.
        if (CommonUtil.checkFormat(context, username, pwd)) {
            Map<String, Object> paramsBody = new HashMap<String, Object>();
            paramsBody.put("username", username);
            paramsBody.put("password", pwd);
            paramsBody.put("reg_type", reg_type);
            paramsBody.put("device_imei", imei);
            paramsBody.put("device_oaid", OaIdUtils.getOAID());
            paramsBody.put("platform", "3");
            paramsBody.put("device_os", device_os);
            paramsBody.put("device_brand", DevicesUtil.getBrand());
            paramsBody.put("device_model", device_model);
            paramsBody.put("device_network", device_network);
            paramsBody.put("referer_param", referer_param);
            paramsBody.put("ad_param", ad_param);
            paramsBody.put("sdk_version", "5");
            paramsBody.put("captcha_type", type);
            paramsBody.put("androidid", TrackingUtil.getInstance().a(context));
            // device_id is TrackingUtil's a() applied to the OAID, or to the literal "17" when the
            // OAID is null or empty, so this field is filled even without an OAID.
            paramsBody.put("device_id", TrackingUtil.getInstance().a(TextUtils.isEmpty(OaIdUtils.getOAID()) ? "17" : OaIdUtils.getOAID()));
            // A null captcha_data leaves the key out of the body entirely; a non-null value is
            // URL-encoded as UTF-8, e.g. "a b" becomes "a+b".
            if (captcha_data != null) {
                try {
                    paramsBody.put("captcha_data", URLEncoder.encode(captcha_data, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this branch is not expected to
                    // run; if it did, captcha_data would simply be missing from the body.
                    e.printStackTrace();
                }
            }

            // reg_client_mode is 1 when isReg is true and 0 otherwise.
            if (isReg) {
                paramsBody.put("reg_client_mode", 1);
            } else {
                paramsBody.put("reg_client_mode", 0);
            }
            // Without mGameParams neither referer nor game_id is added; with it, each is read from
            // the params and replaced by the SDK channel or CommonUtil.getGameId when null or
            // empty.
            if (CSGameSDK.mGameParams != null) {
                String referer = CSGameSDK.mGameParams.getReferer() == null ? "" : CSGameSDK.mGameParams.getReferer();
                if (TextUtils.isEmpty(referer)) {
                    referer = CSGameSDK.defaultSDK().getChannel(context);
                }
                String game_id = CSGameSDK.mGameParams.getGameId() == null ? "" : CSGameSDK.mGameParams.getGameId();
                if (TextUtils.isEmpty(game_id)) {
                    game_id = CommonUtil.getGameId(context);
                }
                paramsBody.put("referer", referer);
                paramsBody.put("game_id", game_id);
            }

            // The log copy is a separate HashMap, so removing the password affects only what is
            // logged; paramsBody still carries it into the encryption step.
            Map<String, Object> logParams = new HashMap<String, Object>(paramsBody);
            logParams.remove("password");
            LogUtil.e("register params:" + logParams);

            // rsa加密
            String encrypt_params = com.cs.csgamesdk.http.HttpUtil.prepareParam(paramsBody);
            // Only the encrypted blob and the timestamp travel in this map; every plain field
            // above reaches the server solely inside the encrypted "data" value.
            Map<String, Object> paramsHeader = new HashMap<String, Object>();
            paramsHeader.put("data", RsaTool.encrypt(encrypt_params));
            paramsHeader.put("timestamp", "" + System.currentTimeMillis());

            // 注册
            CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.REGISTER, paramsHeader, "正在注册...", callBack);
        }
    }

    /**
     * A null username throws NullPointerException. String.replace matches literally with no regex,
     * so "F.L.G" matches only real dots, and each step works on the previous step's output. Where
     * patterns overlap, the earlier one wins, and an entry repeated later (such as "sex" or "SM")
     * finds nothing left to match. Short entries also mask inside longer words: "prize" becomes
     * "p**ze" at the "ri" step. Mask length can differ from match length, so the result may be
     * shorter or longer than the input.
     */
    public static String checkUserName(String username) {
        String gameRole = username.replace("fuck", "****");
        gameRole = gameRole.replace("AIDS", "****");
        gameRole = gameRole.replace("aids", "****");
        gameRole = gameRole.replace("Aids", "****");
        gameRole = gameRole.replace("DICK", "****");
        gameRole = gameRole.replace("dick", "****");
        gameRole = gameRole.replace("Dick", "****");
        gameRole = gameRole.replace("penis", "****");
        gameRole = gameRole.replace("sex", "***");
        gameRole = gameRole.replace("SM", "**");
        gameRole = gameRole.replace("urban", "*****");
        gameRole = gameRole.replace("cao", "***");
        gameRole = gameRole.replace("TMD", "***");
        // "urban" was masked two steps earlier, so "urban-rivals" arrives here as "*****-rivals",
        // and the "rivals" step below turns it into "*****-****".
        gameRole = gameRole.replace("urban-rivals", "****");
        gameRole = gameRole.replace("rivals", "****");
        gameRole = gameRole.replace("UR", "**");
        gameRole = gameRole.replace("ur", "**");
        gameRole = gameRole.replace("bt", "**");
        gameRole = gameRole.replace("butthead", "****");
        gameRole = gameRole.replace("butthole", "****");
        gameRole = gameRole.replace("cctv", "****");
        gameRole = gameRole.replace("CCTV", "****");
        gameRole = gameRole.replace("@sshole", "****");
        gameRole = gameRole.replace("a$$hole", "****");
        gameRole = gameRole.replace("a$shole", "****");
        gameRole = gameRole.replace("Admin", "****");
        gameRole = gameRole.replace("as$hole", "****");
        gameRole = gameRole.replace("ASS", "**");
        gameRole = gameRole.replace("asshole", "****");
        gameRole = gameRole.replace("bastard", "****");
        gameRole = gameRole.replace("bbscity", "****");
        gameRole = gameRole.replace("beijingspring", "****");
        gameRole = gameRole.replace("bignews", "****");
        gameRole = gameRole.replace("bitch", "****");
        gameRole = gameRole.replace("Bitch", "****");
        gameRole = gameRole.replace("bjzc", "****");
        gameRole = gameRole.replace("boxun", "****");
        gameRole = gameRole.replace("chengmingmag", "****");
        gameRole = gameRole.replace("chinesenewsweek", "****");
        gameRole = gameRole.replace("cunt", "****");
        gameRole = gameRole.replace("dajiyuan", "****");
        gameRole = gameRole.replace("damm", "****");
        gameRole = gameRole.replace("damn", "****");
        gameRole = gameRole.replace("dick", "****");
        gameRole = gameRole.replace("Dick", "****");
        gameRole = gameRole.replace("DICK", "****");
        gameRole = gameRole.replace("epochtimes", "****");
        gameRole = gameRole.replace("F.L.G", "***");
        gameRole = gameRole.replace("falun", "****");
        gameRole = gameRole.replace("fawanghuihui", "****");
        gameRole = gameRole.replace("fgmtv", "****");
        gameRole = gameRole.replace("flg", "***");
        gameRole = gameRole.replace("FLG", "***");
        gameRole = gameRole.replace("fofg", "****");
        gameRole = gameRole.replace("fosaon", "****");
        gameRole = gameRole.replace("fu(", "***");
        gameRole = gameRole.replace("fuc", "***");
        gameRole = gameRole.replace("Fuck", "****");
        gameRole = gameRole.replace("FUCK", "****");
        gameRole = gameRole.replace("FUCKYOU", "****");
        gameRole = gameRole.replace("fuckyou", "****");
        gameRole = gameRole.replace("fuk", "***");
        gameRole = gameRole.replace(",fv(", "**");
        gameRole = gameRole.replace("fvc", "***");
        gameRole = gameRole.replace("gamemaster", "****");
        gameRole = gameRole.replace("GAMEMASTER", "****");
        gameRole = gameRole.replace("gameMASTER", "****");
        gameRole = gameRole.replace("GAMEmaster", "****");
        gameRole = gameRole.replace("\uFF27\uFF21\uFF2D\uFF25\u3000\uFF4D\uFF41\uFF53\uFF54\uFF45\uFF52", "****");
        gameRole = gameRole.replace("\uFF47\uFF41\uFF4D\uFF45\u3000\uFF2D\uFF21\uFF33\uFF34\uFF25\uFF32", "****");
        gameRole = gameRole.replace("\uFF27\uFF21\uFF2D\uFF25\u3000\uFF2D\uFF21\uFF33\uFF34\uFF25\uFF32", "****");
        gameRole = gameRole.replace("\uFF47\uFF41\uFF4D\uFF45\u3000\uFF4D\uFF41\uFF53\uFF54\uFF45\uFF52", "****");
        gameRole = gameRole.replace("GameMaste", "****");
        gameRole = gameRole.replace("GameMaster", "****");
        gameRole = gameRole.replace("GAMEMASTER", "****");
        gameRole = gameRole.replace("gc365", "****");
        gameRole = gameRole.replace("globalrescue", "****");
        gameRole = gameRole.replace("Gm", "**");
        gameRole = gameRole.replace("gM", "**");
        gameRole = gameRole.replace("gm", "**");
        gameRole = gameRole.replace("minghui", "****");
        gameRole = gameRole.replace("mingpaonews", "****");
        gameRole = gameRole.replace("minhui", "****");
        gameRole = gameRole.replace("NMD", "**");
        gameRole = gameRole.replace("NND", "***");
        gameRole = gameRole.replace("nnd", "***");
        gameRole = gameRole.replace("on9", "***");
        gameRole = gameRole.replace("ON9", "***");
        gameRole = gameRole.replace("orgasmus", "****");
        gameRole = gameRole.replace("T.M.D", "****");
        gameRole = gameRole.replace("JB", "**");
        gameRole = gameRole.replace("jb", "**");
        gameRole = gameRole.replace("peacehall", "****");
        gameRole = gameRole.replace("penis", "****");
        gameRole = gameRole.replace("phuc", "****");
        gameRole = gameRole.replace("piss", "****");
        gameRole = gameRole.replace("PUSSY", "****");
        gameRole = gameRole.replace("pussy", "****");
        gameRole = gameRole.replace("renminbao", "****");
        gameRole = gameRole.replace("ri", "**");
        gameRole = gameRole.replace("SB", "**");
        gameRole = gameRole.replace("sb", "**");
        gameRole = gameRole.replace("screw", "****");
        gameRole = gameRole.replace("secretchina", "****");
        gameRole = gameRole.replace("sega", "****");
        gameRole = gameRole.replace("sex", "****");
        gameRole = gameRole.replace("sf", "****");
        gameRole = gameRole.replace("sh!t", "****");
        gameRole = gameRole.replace("shengda", "****");
        gameRole = gameRole.replace("SHIT", "****");
        gameRole = gameRole.replace("shit", "****");
        gameRole = gameRole.replace("shyt", "****");
        gameRole = gameRole.replace("SM", "**");
        gameRole = gameRole.replace("snatch", "****");
        gameRole = gameRole.replace("soundofhope", "****");
        gameRole = gameRole.replace("SUCK", "****");
        gameRole = gameRole.replace("suck", "****");
        gameRole = gameRole.replace("Suck", "****");
        gameRole = gameRole.replace("TMD", "****");
        gameRole = gameRole.replace("tmd", "***");
        gameRole = gameRole.replace("TNND", "****");
        gameRole = gameRole.replace("tnnd", "****");
        gameRole = gameRole.replace("WG", "**");
        gameRole = gameRole.replace("wg", "**");
        gameRole = gameRole.replace("WG", "**");
        gameRole = gameRole.replace("Wg", "**");
        gameRole = gameRole.replace("wG", "**");
        gameRole = gameRole.replace("wg", "**");
        gameRole = gameRole.replace("xinguangming", "****");
        gameRole = gameRole.replace("xinsheng", "****");
        gameRole = gameRole.replace("yuanming", "****");
        gameRole = gameRole.replace("zhengjian", "****");
        gameRole = gameRole.replace("zhengqing", "****");
        gameRole = gameRole.replace("zhengwunet", "****");
        gameRole = gameRole.replace("zhongguohun", "****");
        gameRole = gameRole.replace("j8", "**");
        gameRole = gameRole.replace("NPC", "***");
        return gameRole;
    }
}
