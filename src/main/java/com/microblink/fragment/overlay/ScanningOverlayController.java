/*
 * Declares the two calls used to pause and resume scanning.
 */
package com.microblink.fragment.overlay;

public interface ScanningOverlayController {
    void pauseScanning();

    void resumeScanning();
}
