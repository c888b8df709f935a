package com.microblink.recognition;

/**
 * Loads the scanning engine's native library once, before the first native call of any
 * recognizer, parser or settings class.
 */
public final class NativeLibraryLoader {

    /** name of the scanning engine's native library */
    private static final String LIBRARY_NAME = "scanengine";

    private static boolean loaded = false;

    private NativeLibraryLoader() {}

    /**
     * Loads the native library unless it is already loaded.
     */
    public static synchronized void ensureLoaded() {
        if (!loaded) {
            System.loadLibrary(LIBRARY_NAME);
            loaded = true;
        }
    }
}
