package com.microblink.entities.recognizers.blinkid.imageoptions.encode;

/**
 * Whether a recognizer returns the face image encoded.
 */
public interface EncodeFaceImageOptions {

    void setEncodeFaceImage(boolean encodeFaceImage);

    boolean shouldEncodeFaceImage();
}
