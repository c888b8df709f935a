/*
 * Plain template naming the reference string that a Result exposes.
 */
package com.microblink.entities.parsers.photopay.montenegro.reference;

class MontenegroReferenceParserTemplate {
    class Result {
        String reference;

        @Override
        public String toString() {
            return reference;
        }
    }
}
