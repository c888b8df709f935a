package com.microblink.entities.recognizers.blinkid.digitalsignature;

/**
 * A result that carries its digital signature.
 */
public interface DigitalSignatureResult {

    byte[] getDigitalSignature();

    long getDigitalSignatureVersion();
}
