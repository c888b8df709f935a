/*
 * Holds a nested Result whose toString returns the recognizer's display label.
 */
package com.microblink.entities.recognizers.blinkid.cyprus;

class CyprusOldIdFrontRecognizerTemplate {
    static class Result {
        @Override
        public String toString() {
            return "Cyprus Old Id Front Recognizer";
        }
    }
}
