package com.microblink.recognizers;

import android.os.Bundle;
import android.os.Parcel;

import java.util.Set;

/**
 * Internal implementation of {@link BundleAccessor}.
 */
@SuppressWarnings("deprecation")
@Deprecated
class ParcelBundleAccessor implements BundleAccessor {

    /** internal bundle object */
    private Bundle bundle;

    /** primary flag */
    private boolean primaryFlag = false;

    /** secondary flag */
    private boolean secondaryFlag = true;

    /**
     * Constructs ParcelBundleAccessor from Parcel
     *
     * @param source
     *         The Parcel object to read the bundle accessor from
     */
    ParcelBundleAccessor(Parcel source) {
        // bundle read from the parcel
        bundle = source.readBundle(ParcelBundleAccessor.class.getClassLoader());

        // replace default class loader with our class loader
        bundle.setClassLoader(ParcelBundleAccessor.class.getClassLoader());

        // The flags are always read back from the parcel, replacing the field defaults. Their
        // order, primary then secondary, must match writeToParcel.
        boolean[] flags = new boolean[2];
        // The array must be sized 2 to match the two flags written. Android's readBooleanArray
        // fails when the stored length differs.
        source.readBooleanArray(flags);
        primaryFlag = flags[0];
        secondaryFlag = flags[1];
    }

    /**
     * Constructs ParcelBundleAccessor over the given bundle and flags
     */
    ParcelBundleAccessor(Bundle bundle, boolean primaryFlag, boolean secondaryFlag) {
        this.bundle = bundle;
        this.primaryFlag = primaryFlag;
        this.secondaryFlag = secondaryFlag;
    }

    /**
     * Gets the value associated with the given key, or null
     * if no mapping exists for the given key or a
     * null value is explicitly associated with the key.
     *
     * @param key A String or null.
     * @return An object, String, or null.
     */
    @Override
    public Object getValue(String key) {
        return bundle.get(key);
    }

    /**
     * Returns the value associated with the given key, or the default value if
     * no mapping of the desired type exists for the given key.
     *
     * @param key A string
     * @param defaultValue Value to return if key does not exist
     * @return a boolean value
     */
    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return bundle.getBoolean(key, defaultValue);
    }

    /**
     * Returns the value associated with the given key, or the default value if
     * no mapping of the desired type exists for the given key.
     *
     * @param key A string
     * @param defaultValue Value to return if key does not exist
     * @return an int value
     */
    @Override
    public int getInt(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    /**
     * Returns the value associated with the given key, or null if
     * no mapping of the desired type exists for the given key or a
     * null value is explicitly associated with the key.
     *
     * @param key A String, or null
     * @return A String value, or null
     */
    @Override
    public String getString(String key) {
        return bundle.getString(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPrimaryFlag() {
        return primaryFlag;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSecondaryFlag() {
        return secondaryFlag;
    }

    /**
     * Returns a Set containing the Strings used as keys in this bundle.
     *
     * @return a Set of String keys
     */
    @Override
    public Set<String> getKeys() {
        return bundle.keySet();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest) {
        // The bundle is written before the flags, the same order the Parcel constructor reads
        // them.
        dest.writeBundle(bundle);
        boolean[] flags = new boolean[] {
            primaryFlag,
            secondaryFlag
        };
        dest.writeBooleanArray(flags);
    }
}
