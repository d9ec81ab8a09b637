package app.billing;

import android.util.Base64;

import com.elvalio.itelmobiledialer.inappbillingutill.Base64DecoderException;

/**
 * Base64 for the in-app billing signatures: the store's public key and each purchase's signature.
 */
public class Base64Util {

    public static byte[] decode(String s) throws Base64DecoderException {
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
