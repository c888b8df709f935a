package com.microblink.uisettings.options;

import com.microblink.image.CurrentImageListener;

/**
 * Options that set a listener for the image currently being processed.
 */
public interface CurrentImageListenerUIOptions {

    void setCurrentImageListener(CurrentImageListener currentImageListener);
}
