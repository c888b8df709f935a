package com.microblink.entities.recognizers.blinkid.imageoptions.dpi;

/**
 * DPI of the returned face image.
 */
public interface FaceImageDpiOptions {

    void setFaceImageDpi(int dpi);

    int getFaceImageDpi();
}
