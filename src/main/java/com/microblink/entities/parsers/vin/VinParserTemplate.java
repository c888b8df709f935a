/*
 * Plain holder for the VIN string that a result prints.
 */
package com.microblink.entities.parsers.vin;

class VinParserTemplate {

    class Result {

        String vin;

        @Override
        public String toString() {
            return vin;
        }
    }

}
