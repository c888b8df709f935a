package com.microblink.image;

/**
 * Makes {@link Image} objects over native images.
 */
public final class ImageBuilder {

    private ImageBuilder() {}

    /**
     * @param nativeContext handle of a native image
     * @param copy true to give the image its own native copy, false to view the native image
     * @param owner the object holding the native image, kept alive while the image views it
     */
    public static Image buildImageFromNativeContext(long nativeContext, boolean copy, Object owner) {
        if (copy) {
            return new Image(Image.nativeCopy(nativeContext), true, null);
        }
        return new Image(nativeContext, false, owner);
    }
}
