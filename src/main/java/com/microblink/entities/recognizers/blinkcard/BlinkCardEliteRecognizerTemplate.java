/*
 * Pairs a nested result whose string form is a fixed label with a combined-result getter that
 * always returns null.
 */
package com.microblink.entities.recognizers.blinkcard;

import com.microblink.entities.recognizers.blinkid.CombinedResult;

class BlinkCardEliteRecognizerTemplate {

    static class Result {
        @Override
        public String toString() {
            return "BlinkCardElite Combined Recognizer";
        }
    }

    public CombinedResult getCombinedResult() {
        return null;
    }
}
