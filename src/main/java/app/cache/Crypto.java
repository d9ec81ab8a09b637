package app.cache;

import app.config.DialerConfig;
import app.ui.AppContext;

import com.elvalio.itelmobiledialer.secretKey.SecretKeyProvider;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts preference keys and values with a key and IV derived from the device id, and encodes
 * them with a custom base64 alphabet.
 */
public class Crypto {

    public static String codec = SecretKeyProvider.getSharedPrefCodec();
    public static String sharedKey = "";
    public static final String cipherMode = SecretKeyProvider.getSharedPrefCipherAlgorithmMode();
    public static final String algorithm = SecretKeyProvider.getSharedPrefAlgorithm();
    public static String initVector = "";
    public static IvParameterSpec ivSpec = null;
    public static SecretKeySpec keySpec;

    /**
     * The key is the first 16 bytes of the 20-byte SHA-1 digest, giving a 128-bit key.
     */
    public static void deriveKey( String inputKey ) throws NoSuchAlgorithmException{
        // Generate SHA-1 hash
        byte[] key = (inputKey).getBytes(StandardCharsets.UTF_8);
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        key = sha1.digest(key);

        // Ensure 128-bit length (trim if needed)
        key = Arrays.copyOf(key, 16);

        // Generate key
        keySpec = new SecretKeySpec(key, algorithm);
    }

    public static String encrypt(String value) {
        sharedKey = SecretKeyProvider.generateSharedKey(SIPProvider.getDeviceId(AppContext.getInstance().context));
        // Characters 3 to 18 of the generated vector give a 16-character IV; the string must be at
        // least 19 characters long.
        initVector = SecretKeyProvider.generateInitVector(SIPProvider.getDeviceId(AppContext.getInstance().context)).substring(3, 19);
        ivSpec = new IvParameterSpec(initVector.getBytes(StandardCharsets.UTF_8));

        Cipher cipher = null;
        try {
            deriveKey(sharedKey);
            cipher = Cipher.getInstance(cipherMode);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));

            // base64 encoding with the codec alphabet
            StringBuilder out = new StringBuilder((encrypted.length * 4) / 3);
            int b0, b1, b2;
            int b64;
            for (int i = 0; i < encrypted.length; ) {
                // Bytes are signed, so the shifts of b1 and b2 are masked to keep only the wanted
                // bits.
                b0 = encrypted[i++];
                b64 = (b0 & 0xfc) >> 2;
                out.append(codec.charAt(b64));
                b64 = (b0 & 0x03) << 4;
                if (i < encrypted.length) {
                    b1 = encrypted[i++];
                    b64 |= (b1 >> 4) & 0x0f;
                    out.append(codec.charAt(b64));
                    b64 = (b1 & 0x0f) << 2;
                    if (i < encrypted.length) {
                        b2 = encrypted[i++];
                        b64 |= (b2 >> 6) & 0x03;
                        out.append(codec.charAt(b64));
                        b64 = b2 & 0x3f;
                        out.append(codec.charAt(b64));
                    } else {
                        out.append(codec.charAt(b64));
                        out.append('=');
                    }
                } else {
                    out.append(codec.charAt(b64));
                    out.append("==");
                }
            }
            return out.toString();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String decrypt(String encoded) {
        sharedKey = SecretKeyProvider.generateSharedKey(SIPProvider.getDeviceId(AppContext.getInstance().context));
        initVector = SecretKeyProvider.generateInitVector(SIPProvider.getDeviceId(AppContext.getInstance().context)).substring(3, 19);
        ivSpec = new IvParameterSpec(initVector.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = null;
        try {
            deriveKey(sharedKey);
            cipher = Cipher.getInstance(cipherMode);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            // Input must be padded to a multiple of 4 characters.
            if (encoded.length() % 4 != 0) {
                throw new IllegalArgumentException("Invalid base64 input");
            }
            // The output length subtracts the padding, for example 24 characters with "==" give 18
            // - 2 = 16 bytes.
            byte[] decoded = new byte[(encoded.length() * 3) / 4 - (encoded.indexOf('=') > 0 ? (encoded.length() - encoded.indexOf('=')) : 0)];
            char[] base64Chars = encoded.toCharArray();
            int[] values = new int[4];
            int j = 0;
            for (int i = 0; i < base64Chars.length; i += 4) {
                values[0] = codec.indexOf(base64Chars[i]);
                values[1] = codec.indexOf(base64Chars[i + 1]);
                values[2] = codec.indexOf(base64Chars[i + 2]);
                values[3] = codec.indexOf(base64Chars[i + 3]);

                decoded[j++] = (byte) ((values[0] << 2) | (values[1] >> 4));
                // Padding '=' is assumed to be absent from codec, so indexOf returns -1, which is
                // below 64; the pad test only works if codec holds '=' at index 64 or beyond.
                if (values[2] < 64) {
                    decoded[j++] = (byte) ((values[1] << 4) | (values[2] >> 2));
                    if (values[3] < 64) {
                        decoded[j++] = (byte) ((values[2] << 6) | values[3]);
                    }
                }
            }
            // The plain text is decoded with the platform default charset, while encrypt used
            // UTF-8.
            String decrypted = new String(cipher.doFinal(decoded));
            return decrypted;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }
    }

    public static String encryptValue(String key)  {
        // Any failure returns the input unchanged, so a failed encryption writes the plain key.
        if (!DialerConfig.flagThree) return key;

        try {
            key = Crypto.encrypt(key);
            return key;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return key;
    }

    public static String encryptText(String value) {
        if (!DialerConfig.flagThree) return value;

        try {
            value = Crypto.encrypt(value);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * A value that fails to decrypt is returned in its stored form rather than as an error.
     */
    public static String decryptValue(String value) {
        if (!DialerConfig.flagThree) return value;
        try {
            value = Crypto.decrypt(value);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

}
