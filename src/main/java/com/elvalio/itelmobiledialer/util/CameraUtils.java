package com.elvalio.itelmobiledialer.util;

/**
 * Camera capture helpers; MediaFileType names the kind of file a capture is written to.
 */
public class CameraUtils {
    public enum MediaFileType {
        IMAGE,
        VIDEO
    }
}
