package com.microblink.secured;

import android.os.Build;

/**
 * Value class which holds information about library.
 */
class ProductInfo {

    /**
     * Builder responsible for building product info by using fluent interface.
     */
    public static class Builder {

        /**
         * Sets package name.
         * @param packageName Application that links to library.
         * @return This builder instance.
         */
        Builder setPackageName(final String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * Sets user id.
         * @param userId User identification.
         * @return This builder instance.
         */
        Builder setUserId(final String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Sets product specification.
         * @param spec Product specification.
         * @return This builder instance.
         */
        Builder setSpec(final ProductSpec spec) {
            this.spec = spec;
            return this;
        }

        /**
         * Sets licensee.
         * @param licensee String representing licensee.
         * @return This builder instance.
         */
        Builder setLicensee(final String licensee) {
            this.licensee = licensee;
            return this;
        }

        /**
         * Sets number of scans.
         * @param scans Number of scans.
         * @return This builder instance.
         */
        Builder setScans(final long scans) {
            this.scans = scans;
            return this;
        }

        /**
         * Builds {@link ProductInfo} instance based on set fields.
         * @return {@link ProductInfo} instance.
         */
        public ProductInfo build() {
            final ProductInfo info = new ProductInfo();
            info.packageName = this.packageName;
            info.licensee = licensee;
            info.userId = userId;
            if (scans != null)
                info.scans = scans.longValue();
            if (spec != null) {
                info.productVersion = spec.getVersion();
                info.product = spec.getProduct().name();
            }

            String manufacturer = Build.MANUFACTURER;
            if (manufacturer != null)
                manufacturer = manufacturer.toUpperCase();
            
            String model = Build.MODEL;
            if (model != null)
                model = model.toUpperCase();

            info.device =
                    (manufacturer != null ? manufacturer : "") + " - " + 
                    (model != null ? model : "");
            return info;
        }

        /**
         * Product specification.
         */
        private ProductSpec spec = null;
        /**
         * Package name which has the library as dependency.
         */
        private String packageName = null;
        /**
         * Unique user identification of the library.
         */
        private String userId = null;
        /**
         * Licensee
         */
        private String licensee = null;
        /**
         * Number of scans on a specific device.
         */
        private Long scans = null;
    }

    /**
     * Initializes product info
     */
    private ProductInfo() { }

    /**
     * Gets licensee.
     * @return Licensee.
     */
    String getLicensee() {
        return licensee;
    }

    /**
     * Gets product.
     * @return Product.
     */
    public String getProduct() {
        return product;
    }

    /**
     * Gets device.
     * @return Device information.
     */
    String getDevice() {
        return device;
    }

    /**
     * Gets product version.
     * @return Product version.
     */
    String getProductVersion() {
        return productVersion;
    }

    /**
     * Gets package name.
     * @return Package name.
     */
    String getPackageName() {
        return packageName;
    }

    /**
     * Gets user id.
     * @return User id.
     */
    String getUserId() {
        return userId;
    }

    /**
     * Gets scans.
     * @return Scans.
     */
    long getScans() {
        return scans;
    }

    /**
     * Product.
     */
    private String product = "product";
    /**
     * Product version.
     */
    private String productVersion = "productVersion";
    /**
     * Licensee
     */
    private String licensee = "licensee";

    /**
     * Device information.
     */
    private String device = "device";
    /**
     * User identification.
     */
    private String userId = "userId";

    /**
     * Scans.
     */
    private long scans = 0;

    /**
     * Package name which has the library as a dependency.
     */
    private String packageName = "packageName";

    /**
     * Gets the string representation of the product info.
     * @return String representation of the product info.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("Product: ").append(product).append("\n");
        builder.append("Version: ").append(productVersion).append("\n");
        builder.append("Licensee: ").append(licensee).append("\n");
        builder.append("Platform: ").append("ANDROID").append("\n");
        builder.append("OS version: ").append(Build.VERSION.RELEASE).append("\n");
        builder.append("Device: ").append(device).append("\n");
        builder.append("UserId: ").append(userId).append("\n");
        builder.append("Scans: ").append(scans).append("\n");
        builder.append("PackageName: ").append(packageName).append("\n");
        return builder.toString();
    }
}
