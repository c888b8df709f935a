package com.microblink.recognizers;

import android.os.Parcel;

import java.util.Set;

/**
 * Provides access to the data stored inside an arbitrary bundle object.
 *
 */
@SuppressWarnings("deprecation")
@Deprecated
public interface BundleAccessor {

    /**
     * Gets the value associated with the given key as an object.
     *
     * @param key
     *            a string
     * @return an object, or null
     */
    Object getValue(String key);

    /**
     * Returns a list of keys from data that is contained in this object.
     * @return one or more Strings denoting data fields stored in this object.
     */
    Set<String> getKeys();

    /**
     * Returns the value associated with the given key, or the default value if no mapping of
     * the desired type exists for the given key.
     *
     * @param key
     *            a string
     * @param defaultValue
     *            Value to return if key does not exist
     * @return a boolean value
     */
    boolean getBoolean(String key, boolean defaultValue);

    /**
     * Returns the value associated with the given key, or the default value if no mapping of the
     * desired type exists for the given key.
     *
     * @param key
     *            a string
     * @param defaultValue
     *            Value to return if key does not exist
     * @return an int value
     */
    int getInt(String key, int defaultValue);

    /**
     * Returns the value associated with the given key, or null if no mapping of
     * the desired type exists for the given key or a null value is explicitly
     * associated with the key.
     *
     * @param key
     *            a String, or null
     * @return a String value, or null
     */
    String getString(String key);

    /**
     * Returns primary flag.
     *
     * @return primary flag
     */
    boolean isPrimaryFlag();

    /**
     * Returns secondary flag.
     *
     * @return secondary flag
     */
    boolean isSecondaryFlag();

    /**
     * Write bundle accessor into a Parcel object.
     *
     * @param dest
     *            The parcel in which bundle accessor will be written.
     */
    void writeToParcel(Parcel dest);
}
