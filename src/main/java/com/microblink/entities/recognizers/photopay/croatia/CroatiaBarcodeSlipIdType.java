package com.microblink.entities.recognizers.photopay.croatia;

/**
 * Kind of Croatian payment slip a payment barcode was printed on, in the native numbering.
 */
public enum CroatiaBarcodeSlipIdType {
    /** the slip kind is not known */
    UNKNOWN,
    /** HUB-3 slip */
    HUB3,
    /** HUB-3A slip */
    HUB3A
}
