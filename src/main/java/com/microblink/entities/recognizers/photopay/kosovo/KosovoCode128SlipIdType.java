package com.microblink.entities.recognizers.photopay.kosovo;

/**
 * Kind of Kosovo payment slip a Code 128 barcode was printed on, in the native numbering.
 */
public enum KosovoCode128SlipIdType {
    /** the slip kind is not known */
    UNKNOWN,
    /** utility bill slip */
    UTILITY,
    /** bank payment order slip */
    PAYMENT_ORDER
}
