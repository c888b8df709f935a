package com.microblink.entities.recognizers.blinkid.imageresult;

/**
 * The encoded full document image.
 */
public interface EncodedFullDocumentImageResult {

    byte[] getEncodedFullDocumentImage();
}
