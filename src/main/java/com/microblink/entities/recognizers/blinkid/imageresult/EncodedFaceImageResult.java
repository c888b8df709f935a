package com.microblink.entities.recognizers.blinkid.imageresult;

/**
 * The encoded face image.
 */
public interface EncodedFaceImageResult {

    byte[] getEncodedFaceImage();
}
