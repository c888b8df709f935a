package com.microblink.image;

/**
 * An image held by the native library, such as a document image a recognizer returns.
 */
public final class Image {

    /** handle of the native image */
    private final long nativeContext;

    /** true if this image owns its native image and frees it */
    private final boolean owner;

    /** object whose native memory holds the image while this image does not own it */
    private final Object keepAlive;

    Image(long nativeContext, boolean owner, Object keepAlive) {
        this.nativeContext = nativeContext;
        this.owner = owner;
        this.keepAlive = keepAlive;
    }

    static native long nativeCopy(long nativeContext);

    private static native void nativeDestruct(long nativeContext);

    @Override
    protected void finalize() throws Throwable {
        try {
            if (owner) {
                nativeDestruct(nativeContext);
            }
        } finally {
            super.finalize();
        }
    }
}
