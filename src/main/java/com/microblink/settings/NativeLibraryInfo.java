package com.microblink.settings;

import com.microblink.recognition.NativeLibraryLoader;
import com.microblink.secured.ProductSpec;

/**
 * What the loaded native library is: its product and version.
 */
public final class NativeLibraryInfo {

    static {
        NativeLibraryLoader.ensureLoaded();
    }

    private NativeLibraryInfo() {}

    private static native int nativeGetProduct();

    private static native String nativeGetProductVersion();

    /**
     * @return product and version of the native library
     */
    public static ProductSpec getProductSpec() {
        return new ProductSpec(ProductSpec.Product.values()[nativeGetProduct()], nativeGetProductVersion());
    }
}
