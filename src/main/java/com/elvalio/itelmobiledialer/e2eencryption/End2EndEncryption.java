package com.elvalio.itelmobiledialer.e2eencryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * End-to-end message decryption: the text is Base64 of a 16-byte IV followed by AES-CBC cipher
 * text, under the key SHA-256(private key + seed) cut to 128 bits.
 */
public class End2EndEncryption {

    /** Returns the plain bytes, or the input unchanged when it does not decrypt with these keys. */
    public static byte[] decrypt(byte[] message, String privateKey, String seed) {
        try {
            byte[] data = Base64.decode(message, Base64.NO_WRAP);
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest((privateKey + seed).getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            return message;
        }
    }
}
