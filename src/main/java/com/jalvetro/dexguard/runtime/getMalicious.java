package com.jalvetro.dexguard.runtime;

/**
 * Shared state of the block decoder in {@code About}: a lock, the block position, the two halves
 * of the current block and its two steps.
 */
public final class getMalicious {
    public static final Object values = new Object();

    // Position in the encoded data
    public static int valueOf;
    // Left and right half of the current block
    public static int getMalicious;
    public static int AppIntegrityChecker_2;

    private getMalicious() {
    }

    /**
     * Prepares the round keys for the next block. A pass-through link: it leaves the keys as they
     * are.
     */
    public static void valueOf(int[] roundKeys) {
    }

    /**
     * The round function. A pass-through link: it hands the half back unchanged.
     */
    public static int valueOf(int half) {
        return half;
    }
}
