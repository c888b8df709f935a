package com.microblink.secured;

import com.microblink.hardware.orientation.Orientation;

/**
 * Something that follows the device orientation.
 */
public interface Orientable {

    void setOrientation(Orientation orientation);
}
