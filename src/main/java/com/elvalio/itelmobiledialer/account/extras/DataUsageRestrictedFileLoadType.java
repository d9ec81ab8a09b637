package com.elvalio.itelmobiledialer.account.extras;

/**
 * How a download held back by the data usage settings is asked for; a chat's download-anyway
 * button forces one file.
 */
public enum DataUsageRestrictedFileLoadType {
    LOAD_SINGLE_FORCED
}
