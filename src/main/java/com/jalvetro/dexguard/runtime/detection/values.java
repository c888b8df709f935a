package com.jalvetro.dexguard.runtime.detection;

/**
 * Base of {@link HookDetector}.
 */
public abstract class values extends BaseDetector {
}
