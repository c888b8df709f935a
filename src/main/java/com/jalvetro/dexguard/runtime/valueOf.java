package com.jalvetro.dexguard.runtime;

/**
 * Shared state of the position-keyed XOR decoders in {@code HookDetector} and {@code About}.
 */
public final class valueOf {
    public static final Object values = new Object();

    // Position in the decoded text
    public static int getMalicious;

    private valueOf() {
    }
}
