// Stand-in for the SDK's back end: a small local HTTP server keeping accounts, sessions, SMS codes, orders and reports.
package com.cs.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cs.stub.carrier.OneKeyLogin;
import com.cs.stub.wechat.WechatApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

public class StubServer {
    // PKCS#8 private key matching the public key in the SDK's RsaTool
    static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAIDc+m8RmnPvF41eaOT1SyUMUVDWbTMU0gJTJTXpq5TANttwFcBCm1FcJcR4/3hC3D5k5c3Thkk7JQxEoguI8jyrt7WqPFSqGRIg0+PkWBl71lIAkEqDj0B9M0guNJzjaanb9C9kQ1y4wUIgm3cxSih2Ao6ur3Su1AmtjnTeN9g5AgMBAAECgYAS/0DGLfysmbNJqoDhPA4zbIDyX2Ii1S9um05Rh9y9JacQq5HxUYBvOpvwvnu/AXBRnHNKaCQUWK1KBTY0aCB5vFyEc/pavOw3afJJxfLZ8pcNMIGzBBU19rKYnnueSmEfo9Elrou17kdckGC/I7U8+XVXDBbUV6mO0SGokC6uRwJBAPPWq7tB0gf5KSjU1iZJEdgsenSbrto6Msmy+c4nJ5/Aq0A1K4tzFhg8p15Yu4G96kTQSjMO6SFgYqNu7eyrMnsCQQCHSk2AMzU93/ADOcPZd2rOOxPTXh5B3ncfIU5psO/Ta+RkKUfs96M/TmjEG3N00hWAPdi1ZMh7gLPpescBCyvbAkB/Us/3hsYSTcN1Q7XS5gLAW3FR5F0oLI2Kjr8sK3vgSi3h6CGlvmGCJGHMvQ6kD7P9XLnx8U5AlGDNMEZid35zAkAH21rQ3Sh0ZXLs3QfwsyyyuV+XYNnk/WRxnF+PZ8UlxBhJcNRKgL8sSANxkB6OZDz3a6AQOMAj2/+WyZiRCPMNAkAzF3oLyKCk06MmXvpXi+6XyC9vR9vhlUV1/NUKM0XC8/yGrCkt/EjTHJQm3s1xmxwqvVJY6t/h3meUKZFsUAdQ";
    static final String DATA_SIGN_KEY = "YOUR_DATA_SIGN_KEY";
    static final String ONLINE_SIGN_KEY = "YOUR_ONLINE_SIGN_KEY";
    static final String EXPIRED = "登录已失效，请重新登录";

    public static class Account {
        public String username, password, user_id, mobile = "";
        public boolean realName;
        public int age;
    }

    public static class Order {
        public String order_id, username, total_fee, product_name, cp_order_id;
        public boolean paid, reported;
    }

    public static class Request {
        public final String path;
        public final Map<String, String> params;
        Request(String path, Map<String, String> params) { this.path = path; this.params = params; }
    }

    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public static final Map<String, String> sessions = new ConcurrentHashMap<>();
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public static final Map<String, Order> orders = new ConcurrentHashMap<>();
    public static final Map<String, Boolean> online = new ConcurrentHashMap<>();
    public static final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public static final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    // settings
    public static String noticeTitle, noticeContent, noticePosition, quitImage, quitUrl, updateUrl;
    public static int updateStatus;
    public static boolean payNeedsRealName;
    public static String payRealNameOpen = "0";
    public static int payRealNameForce;
    public static Long fixedTime;

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger nextUserId = new AtomicInteger(10001);
    private static final AtomicInteger nextOrder = new AtomicInteger(1);
    private static HttpServer server;

    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "StubServer");
                t.setDaemon(true);
                return t;
            }));
            // the dispatcher thread takes the daemon flag of the thread that starts it
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void reset() {
        synchronized (LOCK) {
            accounts.clear(); sessions.clear(); smsCodes.clear(); orders.clear(); online.clear();
            roles.clear(); requests.clear();
            nextUserId.set(10001);
            nextOrder.set(1);
            noticeTitle = noticeContent = noticePosition = quitImage = quitUrl = updateUrl = null;
            updateStatus = 0;
            payNeedsRealName = false;
            payRealNameOpen = "0";
            payRealNameForce = 0;
            fixedTime = null;
        }
    }

    public static Map<String, String> lastParams(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).path.equals(path)) return requests.get(i).params;
            }
        }
        return null;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8093;
        start(port);
        System.out.println("[StubServer] http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) {
        try {
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath().substring(1);
            JSONObject answer;
            synchronized (LOCK) {
                answer = answer(path, p);
                requests.add(new Request(path, p));
            }
            byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static JSONObject answer(String path, Map<String, String> p) throws Exception {
        if ("user/register".equals(path) || "data/active".equals(path)) {
            try {
                p.putAll(decrypt(p.get("data")));
            } catch (Exception e) {
                return fail("数据解密失败");
            }
        }
        Account acc = p.containsKey("access_token") ? session(p.get("access_token")) : null;
        switch (path) {
            case "user/register": {
                String name = p.get("username");
                if (name == null || name.isEmpty() || accounts.containsKey(name)) return fail("用户名已存在");
                Account a = newAccount(name, "");
                a.password = p.get("password");
                return ok("注册成功", new JSONObject().fluentPut("user_id", a.user_id).fluentPut("username", name));
            }
            case "user/login": {
                Account a = accounts.get(String.valueOf(p.get("username")));
                if (a == null || a.password == null || !a.password.equals(p.get("password"))) return fail("用户名或密码错误");
                return login(a);
            }
            case "user/mobile_login":
                if (!useCode(p.get("mobile"), p.get("captcha_code"))) return fail("验证码错误");
                return login(mobileAccount(p.get("mobile")));
            case "user/token_login":
                return acc == null ? fail(EXPIRED) : login(acc);
            case "user/wechat_login": {
                String openId = WechatApi.openIdForCode(p.get("code"));
                if (openId == null) return fail("微信授权失败");
                String name = "wx_" + openId.substring(0, Math.min(8, openId.length()));
                Account a = accounts.get(name);
                return login(a != null ? a : newAccount(name, ""));
            }
            case "user/onekey_login": {
                String phone = OneKeyLogin.phoneForToken(p.get("token"));
                return phone == null ? fail("一键登录失败") : login(mobileAccount(phone));
            }
            case "sms/send": {
                String mobile = p.get("mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) return answer(0, "手机号格式错误", isSend(0));
                sendCode(mobile);
                return ok("发送成功", isSend(1));
            }
            case "sms/find_password": {
                Account a = accounts.get(String.valueOf(p.get("username")));
                if (a == null || a.mobile.isEmpty()) return answer(0, "该账号未绑定手机", isSend(0));
                sendCode(a.mobile);
                return ok("发送成功", isSend(1));
            }
            case "user/find_password": {
                Account a = accounts.get(String.valueOf(p.get("username")));
                if (a == null || a.mobile.isEmpty() || !useCode(a.mobile, p.get("captcha_code"))) return fail("验证码错误");
                a.password = p.get("password_new");
                return ok("修改成功", new JSONObject());
            }
            case "user/real_name": {
                if (acc == null) return fail(EXPIRED);
                int age = ageOf(p.get("id_card"));
                if (age < 0) return fail("请输入正确的身份证号码");
                acc.realName = true;
                acc.age = age;
                return ok("认证成功", new JSONObject().fluentPut("is_real_name", "1").fluentPut("age", age));
            }
            case "sdk/notice": {
                JSONObject d = new JSONObject();
                String pos = p.get("position");
                if (noticeContent != null && !noticeContent.isEmpty() && (noticePosition == null || noticePosition.equals(pos))) {
                    d.fluentPut("title", noticeTitle == null ? "" : noticeTitle).fluentPut("content", noticeContent)
                            .fluentPut("position", noticePosition == null ? pos : noticePosition);
                }
                return ok("", d);
            }
            case "sdk/quit_config":
                return ok("", new JSONObject().fluentPut("quit_image", str(quitImage)).fluentPut("quit_url", str(quitUrl)));
            case "sdk/update":
                return ok("", new JSONObject().fluentPut("status", updateStatus).fluentPut("url", str(updateUrl)));
            case "anti/pay_limit": {
                if (acc == null) return fail(EXPIRED);
                if (!acc.realName) {
                    return payNeedsRealName ? answer(-2000, "根据国家规定，未实名用户无法充值，请先完成实名认证", new JSONObject()) : ok("", new JSONObject());
                }
                double money = money(p.get("order_money"));
                if (acc.age < 8) return fail("根据国家规定，未满8周岁的用户不能充值");
                if (acc.age < 16 && money > 50) return fail("根据国家规定，8-16周岁用户单次充值不得超过50元");
                if (acc.age < 18 && money > 100) return fail("根据国家规定，16-18周岁用户单次充值不得超过100元");
                return ok("", new JSONObject());
            }
            case "anti/pay_realname":
                return ok("", new JSONObject().fluentPut("is_open", payRealNameOpen).fluentPut("is_force", payRealNameForce));
            case "anti/game_limit": {
                if (acc == null) return fail(EXPIRED);
                if (acc.age <= 0 || acc.age >= 18) return fail("无防沉迷限制");
                LocalDateTime t = now();
                DayOfWeek d = t.getDayOfWeek();
                boolean play = (d == DayOfWeek.FRIDAY || d == DayOfWeek.SATURDAY || d == DayOfWeek.SUNDAY) && t.getHour() == 20;
                return ok("", new JSONObject().fluentPut("play", play ? "1" : "0")
                        .fluentPut("antiaddict_tips", "根据国家规定，未成年人仅可在周五、周六、周日和法定节假日每日20时至21时游戏"));
            }
            case "anti/config":
                return ok("", new JSONObject().fluentPut("current_time", now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
            case "pay/order": {
                if (acc == null) return fail(EXPIRED);
                Order o = new Order();
                o.order_id = now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", nextOrder.getAndIncrement());
                o.username = acc.username;
                o.total_fee = p.get("total_fee");
                o.product_name = p.get("product_name");
                o.cp_order_id = p.get("cp_order_id");
                orders.put(o.order_id, o);
                return ok("下单成功", new JSONObject().fluentPut("order_id", o.order_id)
                        .fluentPut("total_fee", o.total_fee).fluentPut("product_name", o.product_name));
            }
            case "pay/unreported": {
                if (acc == null) return fail(EXPIRED);
                JSONArray list = new JSONArray();
                for (Order o : orders.values()) {
                    if (o.username.equals(acc.username) && o.paid && !o.reported) {
                        list.add(new JSONObject().fluentPut("order_id", o.order_id).fluentPut("product_name", o.product_name)
                                .fluentPut("total_fee", o.total_fee).fluentPut("flag", -1));
                    }
                }
                return ok("", list);
            }
            case "pay/reported": {
                Order o = orders.get(String.valueOf(p.get("order_id")));
                if (o == null) return fail("订单不存在");
                o.reported = true;
                return ok("", new JSONObject());
            }
            case "data/active":
                if (!md5(DATA_SIGN_KEY + p.get("game") + p.get("device_imei") + p.get("referer") + p.get("time")).equals(p.get("sign"))) {
                    return fail("签名错误");
                }
                return ok("激活成功", new JSONObject());
            case "data/online":
                if (!md5(p.get("game_id") + p.get("username") + p.get("login_out_time") + p.get("behavior_type") + p.get("time")
                        + "#" + ONLINE_SIGN_KEY).equals(p.get("sign"))) {
                    return fail("签名错误");
                }
                online.put(String.valueOf(p.get("username")), "1".equals(p.get("behavior_type")));
                return ok("", new JSONObject());
            case "data/role":
                roles.add(p);
                return ok("", new JSONObject());
            case "data/enter":
            case "data/bind_server":
            case "data/cp_server":
            case "data/behavior":
                return ok("", new JSONObject());
            default:
                return fail("接口不存在");
        }
    }

    private static JSONObject login(Account a) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        String token = hex(b);
        sessions.put(token, a.username);
        return ok("登录成功", new JSONObject().fluentPut("user_id", a.user_id).fluentPut("username", a.username)
                .fluentPut("access_token", token).fluentPut("mobile", a.mobile)
                .fluentPut("is_real_name", a.realName ? "1" : "0").fluentPut("age", a.age));
    }

    private static Account session(String token) {
        String name = token == null ? null : sessions.get(token);
        return name == null ? null : accounts.get(name);
    }

    private static Account newAccount(String name, String mobile) {
        Account a = new Account();
        a.username = name;
        a.mobile = mobile;
        a.user_id = String.valueOf(nextUserId.getAndIncrement());
        accounts.put(name, a);
        return a;
    }

    // phone-number account, made on first login without a password
    private static Account mobileAccount(String mobile) {
        Account a = accounts.get(mobile);
        if (a == null) return newAccount(mobile, mobile);
        if (a.mobile.isEmpty()) a.mobile = mobile;
        return a;
    }

    private static void sendCode(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[StubServer] 短信验证码 " + mobile + ": " + code);
    }

    private static boolean useCode(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(smsCodes.get(mobile))) return false;
        smsCodes.remove(mobile);
        return true;
    }

    // age in whole years from a valid 18-character ID number, -1 when invalid
    static int ageOf(String id) {
        if (id == null || !(id = id.toUpperCase()).matches("\\d{17}[\\dX]")) return -1;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) return -1;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            LocalDate today = now().toLocalDate();
            return birth.isAfter(today) ? -1 : Period.between(birth, today).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    private static Map<String, String> decrypt(String data) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] in = Base64.getDecoder().decode(data.trim());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += 128) {
            out.write(cipher.doFinal(in, i, Math.min(128, in.length - i)));
        }
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : new String(out.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) continue;
            String k = kv.substring(0, i), v = kv.substring(i + 1);
            m.put(k, "captcha_data".equals(k) ? URLDecoder.decode(v, "UTF-8") : v);
        }
        return m;
    }

    private static void parseForm(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            if (!k.isEmpty()) into.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static JSONObject answer(int code, String msg, Object data) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", data);
    }

    private static JSONObject ok(String msg, Object data) { return answer(1, msg.isEmpty() ? "成功" : msg, data); }

    private static JSONObject fail(String msg) { return answer(0, msg, new JSONObject()); }

    private static JSONObject isSend(int v) { return new JSONObject().fluentPut("is_send", v); }

    private static String str(String s) { return s == null ? "" : s; }

    private static double money(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static LocalDateTime now() {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(fixedTime != null ? fixedTime : System.currentTimeMillis()), ZoneId.systemDefault());
    }

    static String md5(String s) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
