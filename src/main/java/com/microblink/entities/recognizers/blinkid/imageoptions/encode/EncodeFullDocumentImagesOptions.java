package com.microblink.entities.recognizers.blinkid.imageoptions.encode;

/**
 * Whether a recognizer returns the full document images encoded.
 */
public interface EncodeFullDocumentImagesOptions {

    void setEncodeFullDocumentImage(boolean encodeFullDocumentImage);

    boolean shouldEncodeFullDocumentImage();
}
