package com.microblink.entities.recognizers.blinkid.imageresult;

/**
 * Encoded full document images of both sides.
 */
public interface EncodedCombinedFullDocumentImageResult {

    byte[] getEncodedFrontFullDocumentImage();

    byte[] getEncodedBackFullDocumentImage();
}
