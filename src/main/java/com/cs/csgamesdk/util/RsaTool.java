/*
 * Encrypts a string with a built-in RSA public key using PKCS#1 v1.5 padding, splitting the UTF-8
 * bytes into chunks because one RSA operation takes only a limited input. The encrypted chunks are
 * concatenated and Base64-encoded into one string. Any failure is rethrown as
 * IllegalStateException.
 */
package com.cs.csgamesdk.util;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用 SDK 公钥做 RSA 加密(分段)，结果为 Base64
 */
public class RsaTool {

    /**
     * X.509 SubjectPublicKeyInfo bytes in Base64, decoded into a key on every call.
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCA3PpvEZpz7xeNXmjk9UslDFFQ1m0zFNICUyU16auUwDbbcBXAQptRXCXEeP94Qtw+ZOXN04ZJOyUMRKILiPI8q7e1qjxUqhkSINPj5FgZe9ZSAJBKg49AfTNILjSc42mp2/QvZENcuMFCIJt3MUoodgKOrq90rtQJrY503jfYOQIDAQAB";

    // 1024 位密钥，PKCS1 填充每段最多 117 字节
    private static final int MAX_ENCRYPT_BLOCK = 117;

    public static String encrypt(String data) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] bytes = data.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // For example, 300 bytes are split into 117, 117 and 66, giving three ciphertext
            // blocks of 128 bytes each, 384 bytes in total.
            for (int offset = 0; offset < bytes.length; offset += MAX_ENCRYPT_BLOCK) {
                out.write(cipher.doFinal(bytes, offset, Math.min(MAX_ENCRYPT_BLOCK, bytes.length - offset)));
            }
            // Base64 here is the class in this same package, since no other Base64 is imported.
            return new String(Base64.encode(out.toByteArray()));
        } catch (Exception e) {
            throw new IllegalStateException("RSA加密失败", e);
        }
    }
}
