package com.microblink.recognizers;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the legacy recognizers' results: the fields a legacy recognizer read, by name, with
 * its empty and valid flags.
 */
public abstract class BaseRecognitionResult implements Parcelable {

    /** the fields and flags of this result */
    private final BundleAccessor resultHolder;

    /**
     * Constructs the result from a native result: its fields are taken from the native object
     * once, so the result stays whole after the native object is gone.
     *
     * @param nativeContext native context of the result
     * @param isEmpty true if nothing was read
     * @param isValid true if what was read passed the checks
     */
    protected BaseRecognitionResult(long nativeContext, boolean isEmpty, boolean isValid) {
        resultHolder = new ParcelBundleAccessor(nativeGetFields(nativeContext), isEmpty, isValid);
    }

    /**
     * Restores a result written by {@link #writeToParcel}.
     */
    protected BaseRecognitionResult(Parcel source) {
        resultHolder = new ParcelBundleAccessor(source);
    }

    private static native Bundle nativeGetFields(long nativeContext);

    /**
     * @return the fields of this result, by name
     */
    public BundleAccessor getResultHolder() {
        return resultHolder;
    }

    /**
     * @return true if nothing was read
     */
    public boolean isEmpty() {
        return resultHolder.isPrimaryFlag();
    }

    /**
     * @return true if what was read passed the checks
     */
    public boolean isValid() {
        return resultHolder.isSecondaryFlag();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        resultHolder.writeToParcel(dest);
    }
}
