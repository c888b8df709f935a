package com.jalvetro.dexguard.runtime.detection;

/**
 * Common base of the protection runtime's detectors.
 */
public abstract class BaseDetector {
}
