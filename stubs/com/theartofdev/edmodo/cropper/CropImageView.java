// Stand-in for the image cropper com.theartofdev.edmodo.cropper (not published where this build
// reaches): only the guideline setting that the app passes on.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
