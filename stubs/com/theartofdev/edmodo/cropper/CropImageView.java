// Stand-in for Android Image Cropper (not served by any registry here): holds the guideline setting the
// crop request names; the stand-in crops without a screen, so no guidelines are drawn.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        /**
         * Only ON exists here; the library also has OFF and ON_TOUCH.
         */
        ON
    }
}
