package com.microblink.results.date;

/**
 * A date read from a document, as the text it was read from.
 */
public final class DateResult {

    private final String originalDateString;

    public DateResult(String originalDateString) {
        this.originalDateString = originalDateString;
    }

    public String getOriginalDateString() {
        return originalDateString;
    }

    @Override
    public String toString() {
        return originalDateString;
    }
}
