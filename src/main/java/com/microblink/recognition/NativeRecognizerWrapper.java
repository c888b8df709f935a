package com.microblink.recognition;

/**
 * The Java side of one native recognition run: the settings handed to the native library and
 * the results it hands back.
 */
public final class NativeRecognizerWrapper {

    private NativeRecognizerWrapper() {}

    /**
     * Settings passed to the native library for a recognition run.
     */
    public static final class NativeSettings {
    }

    /**
     * Results the native library stores for a recognition run.
     */
    public static final class NativeResults {
    }
}
