/*
 * Gives read access to the face image a recognizer returned.
 */
package com.microblink.entities.recognizers.blinkid.imageresult;

import com.microblink.image.Image;

/**
 * The face image.
 */
public interface FaceImageResult {

    Image getFaceImage();
}
