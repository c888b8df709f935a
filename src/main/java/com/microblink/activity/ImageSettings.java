package com.microblink.activity;

import com.microblink.image.HighResImagesBundle;

/**
 * Images a scan activity collects while scanning, returned with the result.
 */
class ImageSettings {

    private final HighResImagesBundle highResImagesBundle = new HighResImagesBundle();

    HighResImagesBundle getHighResImagesBundle() {
        return highResImagesBundle;
    }
}
