package com.microblink.uisettings.options;

/**
 * Options that turn on capture of a full camera frame when scanning succeeds.
 */
public interface HighResSuccessFrameCaptureUIOptions {

    void enableHighResSuccessFrameCapture(boolean enabled);
}
