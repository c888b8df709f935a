package com.microblink.hardware.orientation;

/**
 * Orientation of the device, in the order the transformers switch on.
 */
public enum Orientation {
    ORIENTATION_PORTRAIT,
    ORIENTATION_LANDSCAPE_RIGHT,
    ORIENTATION_PORTRAIT_UPSIDE,
    ORIENTATION_LANDSCAPE_LEFT,
    /** ordinal 4: not known */
    ORIENTATION_UNKNOWN
}
