package com.microblink.entities.recognizers.blinkid.imageresult;

import com.microblink.image.Image;

/**
 * Full document images of both sides.
 */
public interface CombinedFullDocumentImageResult {

    Image getFullDocumentFrontImage();

    Image getFullDocumentBackImage();
}
