package com.microblink.recognition.callback;

/**
 * Told by the native library of each recognizer's progress during a recognition run.
 */
public interface RecognitionProcessCallback {
}
