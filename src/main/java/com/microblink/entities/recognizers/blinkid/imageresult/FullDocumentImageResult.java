package com.microblink.entities.recognizers.blinkid.imageresult;

import com.microblink.image.Image;

/**
 * The full document image.
 */
public interface FullDocumentImageResult {

    Image getFullDocumentImage();
}
