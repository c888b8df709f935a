/*
 * Nested result keeps one text field, which toString returns unchanged, so unset text gives null.
 */
package com.microblink.entities.recognizers.blinkbarcode.vin;

class VinRecognizerTemplate {

    class Result {

        String text;

        @Override
        public String toString() { return text; }
    }

}
