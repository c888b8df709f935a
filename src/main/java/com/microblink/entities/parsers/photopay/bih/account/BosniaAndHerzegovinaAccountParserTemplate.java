package com.microblink.entities.parsers.photopay.bih.account;

/**
 * BosniaAndHerzegovinaAccountParser parses the given input text for Bosnia and Herzegovina payment account.
 */
class BosniaAndHerzegovinaAccountParserTemplate {

    /**
     * Bosnia and Herzegovina payment account result.
     */
    class Result {

        /**
         * Parsed payment account.
         */
        String text;

        @Override
        public String toString() {
            // The field is returned as is, so this is null while text has not been set.
            return text;
        }
    }
}
