package com.microblink.view.recognition;

import com.microblink.recognition.RecognitionSuccessType;

/**
 * Told when scanning has finished; the results are in the recognizers of the recognizer bundle.
 */
public interface ScanResultListener {

    void onScanningDone(RecognitionSuccessType recognitionSuccessType);
}
