package com.microblink.entities.recognizers.blinkid.eudl;

/**
 * Holds the EU driving license country setting, stored on the native side.
 */
class EudlRecognizerTemplate {
    private EudlRecognizerTemplate() {}

    /**
     * Get country of the document to be scanned.
     *
     * @return country of the document.
     */
    public EudlCountry getCountry() {
        int country = countryNativeGet(getNativeHandle());
        // The native side holds the enum ordinal, so a value outside the EudlCountry range throws
        // ArrayIndexOutOfBoundsException. Unlike Result, -1 is not mapped to null here.
        return EudlCountry.values()[country];
    }

    /**
     * Set country of the Eudl document to be scanned.
     * @param country country from which the document is from
     */
    public void setCountry(EudlCountry country) {
        // Only the ordinal crosses to native code, so reordering or inserting EudlCountry
        // constants changes what stored values mean. A null country throws NullPointerException.
        countryNativeSet(getNativeHandle(), country.ordinal());
    }

    /**
     * Constructs EudlRecognizerTemplate with Eudl country
     * @param country Eudl country
     */
    public EudlRecognizerTemplate(EudlCountry country) {
        super();
        setCountry(country);
    }

    private static native int countryNativeGet(long nativeContext);

    private static native void countryNativeSet(long nativeContext, int country);
    long getNativeHandle() {
        return 0;
    }

    /**
     * Result holding the country of the scanned Eudl document.
     */
    static class Result {

        /**
         * Get country of the scanned document.
         *
         * @return country of the document, or {@code null} if the native side reports none (-1)
         */
        public EudlCountry getCountry() {
            int countryValue = countryNativeGet(getNativeHandle());

            // Only -1 becomes null; any other out-of-range value throws
            // ArrayIndexOutOfBoundsException.
            return countryValue == -1 ? null : EudlCountry.values()[countryValue];
        }
        private static native int countryNativeGet(long nativeContext);

        long getNativeHandle() {
            return 0;
        }
        @Override
        public String toString() {
            return "EUDL";
        }
    }
}
