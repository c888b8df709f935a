package com.microblink.entities.recognizers.blinkid.imageoptions.dpi;

/**
 * Checks of the DPI asked for a returned image.
 */
public final class DpiOptionsUtils {

    /** lowest DPI an image can be asked for */
    public static final int MIN_DPI = 100;

    /** highest DPI an image can be asked for */
    public static final int MAX_DPI = 400;

    private DpiOptionsUtils() {}

    /**
     * @throws IllegalArgumentException if dpi is outside [MIN_DPI, MAX_DPI]
     */
    public static void checkDpiRange(int dpi) {
        if (dpi < MIN_DPI || dpi > MAX_DPI) {
            throw new IllegalArgumentException("DPI must be between " + MIN_DPI + " and " + MAX_DPI + ", was " + dpi);
        }
    }
}
