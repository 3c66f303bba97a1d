/*
 * Builds request bodies from parameter maps. prepareParam joins entries without encoding to
 * produce encryption input. post URL-encodes the entries, writes them as a form body over
 * HttpURLConnection and returns the whole response text.
 */
package com.cs.csgamesdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求参数拼接与表单 POST
 */
public class HttpUtil {

    /**
     * 参数拼成 k=v&k=v(不编码)，供 RSA 加密
     */
    public static String prepareParam(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Values go through StringBuilder.append, so a null value becomes the text null. Entry
            // order follows the map's iteration order, which a HashMap does not fix.
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * 表单 POST，返回响应内容(阻塞，需在子线程调用)
     */
    public static String post(String url, Map<String, ?> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append("&");
            }
            // Keys and values are encoded as UTF-8 form fields, so the value "x y" is sent as x+y.
            // String.valueOf turns a null value into null.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting waits at most 10 seconds and each read at most 15 seconds; a timeout
            // reaches the caller as an IOException.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, fails the call instead of
            // returning the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            return result.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
