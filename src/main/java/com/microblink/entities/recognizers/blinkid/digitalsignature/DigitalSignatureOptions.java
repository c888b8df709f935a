package com.microblink.entities.recognizers.blinkid.digitalsignature;

/**
 * Whether a recognizer signs its result.
 */
public interface DigitalSignatureOptions {

    void setSignResult(boolean signResult);

    boolean shouldSignResult();
}
