package com.microblink.image;

/**
 * Receives the image on which scanning succeeded.
 */
public interface SuccessfulImageListener {
}
