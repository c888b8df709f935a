package com.jalvetro.dexguard.runtime;

/**
 * Shared state of the character-pair decoder in {@code HookDetector}: a lock and the working
 * fields the decoder keeps while it runs.
 */
public final class CheckCondition {
    public static final Object checkSignedAppIntegrityInternal = new Object();

    // Position in the encoded text
    public static int AppIntegrityChecker;
    // The two characters of the current pair
    public static char values;
    public static char valueOf;
    // Row and column of each character of the pair
    public static int getMalicious;
    public static int checkAppIntegrityInternal;
    public static int About;
    public static int CertificateChecker;

    private CheckCondition() {
    }
}
