package com.microblink.entities.recognizers.blinkid;

/**
 * Result of a {@link CombinedRecognizer}.
 */
public interface CombinedResult {

    /** @return true if the data read from both sides agrees */
    boolean isDocumentDataMatch();

    /** @return true once the first side has been read */
    boolean isScanningFirstSideDone();
}
