package com.elvalio.itelmobiledialer.e2eencryption;

/**
 * The keys of one end-to-end encrypted conversation: the buddy's public key and seed, and the
 * private key that decrypts what arrives.
 */
public class E2EPublicKeySeedAndPrivateKeyHolder {
    public String publicKey;
    public String seed;
    public String privateKey;
}
