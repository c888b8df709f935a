package com.microblink.secured;

/**
 * Which product the native library is and its version, as reported by the usage ping.
 */
public final class ProductSpec {

    /** Products the native library can be built as. */
    public enum Product {
        SCANNING_SDK
    }

    private final Product product;
    private final String version;

    public ProductSpec(Product product, String version) {
        this.product = product;
        this.version = version;
    }

    public Product getProduct() {
        return product;
    }

    public String getVersion() {
        return version;
    }
}
