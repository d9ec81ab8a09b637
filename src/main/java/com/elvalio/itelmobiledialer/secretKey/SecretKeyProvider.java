package com.elvalio.itelmobiledialer.secretKey;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The settings of the preference encryption in app.cache.Crypto: its cipher, its Base64 alphabet,
 * and a key and an initialisation vector derived from the device id, so they differ per device.
 */
public class SecretKeyProvider {

    public static String getSharedPrefCodec() {
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    }

    public static String getSharedPrefCipherAlgorithmMode() {
        return "AES/CBC/PKCS5Padding";
    }

    public static String getSharedPrefAlgorithm() {
        return "AES";
    }

    public static String generateSharedKey(String deviceId) {
        return sha256Hex("key:" + deviceId);
    }

    /** 64 hex characters; the caller takes 16 of them. */
    public static String generateInitVector(String deviceId) {
        return sha256Hex("iv:" + deviceId);
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
