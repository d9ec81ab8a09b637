/*
 * Two task constants with no fields or behaviour of their own.
 */
package com.elvalio.itelmobiledialer.service.dialerService;

public enum DialerServiceTasks {
    DownloadProfilePicture,
    AddSubscriber
}
