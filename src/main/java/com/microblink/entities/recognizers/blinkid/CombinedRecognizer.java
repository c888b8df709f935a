package com.microblink.entities.recognizers.blinkid;

/**
 * A recognizer that reads both sides of a document, one after the other.
 */
public interface CombinedRecognizer {

    /** @return the result that combines both sides */
    CombinedResult getCombinedResult();
}
