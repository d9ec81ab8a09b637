package com.elvalio.itelmobiledialer.xdatabase;

public enum XLogger$LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
