package com.elvalio.itelmobiledialer.processor;

/**
 * Sign-up state shared between the sign-up screens.
 */
public class SignUpManager {

    /** Whether the sign-up SMS is sent by the user's own phone, as auto sign-up does. */
    public static boolean sendSMSFromPhone = false;
}
