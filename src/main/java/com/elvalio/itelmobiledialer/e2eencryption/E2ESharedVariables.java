package com.elvalio.itelmobiledialer.e2eencryption;

/**
 * The account's own end-to-end keys, once it has them; null until then.
 */
public class E2ESharedVariables {
    public static volatile String privateKey;
    public static volatile String seed;
}
