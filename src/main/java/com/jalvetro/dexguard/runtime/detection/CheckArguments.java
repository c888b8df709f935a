package com.jalvetro.dexguard.runtime.detection;

/**
 * Arguments of {@link DebugDetector#check(CheckArguments.BlockerCheck)}.
 */
public final class CheckArguments {

    private CheckArguments() {
    }

    /**
     * Asks whether the debug blocker is already set up in this process.
     */
    public static final class BlockerCheck {
    }
}
