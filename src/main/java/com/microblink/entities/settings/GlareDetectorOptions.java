package com.microblink.entities.settings;

/**
 * Whether a recognizer looks for glare on the document.
 */
public interface GlareDetectorOptions {

    void setDetectGlare(boolean detectGlare);

    boolean shouldDetectGlare();
}
