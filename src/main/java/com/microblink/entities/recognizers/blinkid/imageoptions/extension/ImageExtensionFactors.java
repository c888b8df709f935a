package com.microblink.entities.recognizers.blinkid.imageoptions.extension;

/**
 * Margins added to each side of a returned document image, as fractions of its height (up,
 * down) and width (left, right). Negative factors crop.
 */
public final class ImageExtensionFactors {

    private final float upFactor;
    private final float rightFactor;
    private final float downFactor;
    private final float leftFactor;

    public ImageExtensionFactors(float upFactor, float rightFactor, float downFactor, float leftFactor) {
        this.upFactor = upFactor;
        this.rightFactor = rightFactor;
        this.downFactor = downFactor;
        this.leftFactor = leftFactor;
    }

    /**
     * @return the factors in the order the native library takes them: up, right, down, left
     */
    public float[] serializeToArray() {
        return new float[] {upFactor, rightFactor, downFactor, leftFactor};
    }

    /**
     * Makes factors from the native library's array, ordered as {@link #serializeToArray()}.
     */
    public static ImageExtensionFactors createFromArray(float[] factors) {
        return new ImageExtensionFactors(factors[0], factors[1], factors[2], factors[3]);
    }
}
