package com.microblink.entities.recognizers.blinkid.imageoptions;

/**
 * Whether a recognizer returns the face image.
 */
public interface FaceImageOptions {

    void setReturnFaceImage(boolean returnFaceImage);

    boolean shouldReturnFaceImage();
}
