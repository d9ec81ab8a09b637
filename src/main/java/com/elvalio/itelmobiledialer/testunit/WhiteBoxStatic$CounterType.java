/*
 * Lists the kinds of items the test unit keeps counts for.
 */
package com.elvalio.itelmobiledialer.testunit;

public enum WhiteBoxStatic$CounterType {
    PHONE_CONTACT,
    AIRTEL_CONTACT,
    SUBSCRIBER,
    RECENT_CALLS,
    FAVORITE_CONTACT,
    MESSAGES,
    GROUP_MESSAGES,

    PHOTO_FOR_GROUP,
}
