package com.microblink.entities.recognizers.blinkid.eudl;

/**
 * Country of an EU driving licence, in the native numbering.
 */
public enum EudlCountry {
    UNITED_KINGDOM,
    GERMANY,
    AUSTRIA,
    /** the country is found from the document */
    AUTO
}
