package com.elvalio.itelmobiledialer.contact.list;

/**
 * Which contacts a contact list or the contact picker shows.
 */
public enum ContactType {
    ALL,
    APP,
    FAVORITE,
    BLOCKED,
    NOT_BLOCKED,
    MY_CONTACT,
    PBX_FROM_SERVER
}
