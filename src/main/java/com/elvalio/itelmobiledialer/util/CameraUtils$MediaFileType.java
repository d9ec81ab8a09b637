package com.elvalio.itelmobiledialer.util;

    public enum CameraUtils$MediaFileType {
        IMAGE,
        VIDEO
    }
