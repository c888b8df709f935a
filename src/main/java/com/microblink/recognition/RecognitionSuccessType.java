package com.microblink.recognition;

/**
 * How a recognition run ended.
 */
public enum RecognitionSuccessType {
    /** no recognizer read anything */
    UNSUCCESSFUL,
    /** a recognizer read a valid result */
    SUCCESSFUL
}
