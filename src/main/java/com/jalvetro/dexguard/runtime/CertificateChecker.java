package com.jalvetro.dexguard.runtime;

/**
 * Shared state of the keyed XOR decoders in {@code HookDetector.SystemClassProbe} and
 * {@code StreamGobler}.
 */
public final class CertificateChecker {
    public static final Object values = new Object();

    // The key of the current text
    public static int valueOf;
    // Position in the decoded text
    public static int AppIntegrityChecker;

    private CertificateChecker() {
    }
}
