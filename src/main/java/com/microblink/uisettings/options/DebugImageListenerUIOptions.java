package com.microblink.uisettings.options;

import com.microblink.image.DebugImageListener;

/**
 * Options that set a listener for debug images.
 */
public interface DebugImageListenerUIOptions {

    void setDebugImageListener(DebugImageListener debugImageListener);
}
