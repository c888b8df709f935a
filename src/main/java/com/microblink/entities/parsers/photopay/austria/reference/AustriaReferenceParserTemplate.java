package com.microblink.entities.parsers.photopay.austria.reference;

/**
 * AustriaReferenceParser parses the given input text for Austria reference.
 */
class AustriaReferenceParserTemplate {

    /**
     * Austria reference result.
     */
    class Result {

        /**
         * Parsed reference.
         */
        String text;

        @Override
        public String toString() {
            // The field is returned as is, so this is null while text has not been set.
            return text;
        }
    }
}
