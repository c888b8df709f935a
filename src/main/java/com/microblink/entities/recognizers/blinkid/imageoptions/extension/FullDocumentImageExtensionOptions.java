package com.microblink.entities.recognizers.blinkid.imageoptions.extension;

/**
 * Margins added around the returned full document image.
 */
public interface FullDocumentImageExtensionOptions {

    void setFullDocumentImageExtensionFactors(ImageExtensionFactors factors);

    ImageExtensionFactors getFullDocumentImageExtensionFactors();
}
