package com.microblink.entities.recognizers.blinkid.imageoptions;

/**
 * Whether a recognizer returns the full document image.
 */
public interface FullDocumentImageOptions {

    void setReturnFullDocumentImage(boolean returnFullDocumentImage);

    boolean shouldReturnFullDocumentImage();
}
