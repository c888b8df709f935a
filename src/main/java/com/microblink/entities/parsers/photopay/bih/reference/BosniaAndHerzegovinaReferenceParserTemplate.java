package com.microblink.entities.parsers.photopay.bih.reference;

/**
 * BosniaAndHerzegovinaReferenceParser parses the given input text for Bosnia and Herzegovina payment reference.
 */
class BosniaAndHerzegovinaReferenceParserTemplate {

    /**
     * Bosnia and Herzegovina payment reference result.
     */
    class Result {

        /**
         * Parsed payment reference.
         */
        String text;

        @Override
        public String toString() {
            // The field is returned as is, so this is null while text has not been set.
            return text;
        }
    }
}
