package com.jalvetro.dexguard.runtime;

/**
 * Shared state of the segment decoder in {@code Utf8EncodingUtils}.
 */
public final class DecryptionState {
    public static final Object lock = new Object();

    // Position in the current segment
    public static int index;

    private DecryptionState() {
    }
}
