/*
 * Wraps a native settings object for the Belgian slip recognizer, keeping only its handle in
 * nativeContext. No options are exposed, so parceling writes nothing and unparceling builds fresh
 * defaults with nativeConstruct, while cloning wraps the handle returned by nativeClone.
 */
package com.microblink.recognizers.photopay.belgium.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognizers.settings.RecognizerSettings;

public class BelgianSlipRecognizerSettings extends RecognizerSettings {

    public BelgianSlipRecognizerSettings() {
        nativeContext = nativeConstruct();
    }

    /**
     * Writes no bytes, which matches createFromParcel reading none; a new field must be written
     * here and read there in the same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public static final Parcelable.Creator<BelgianSlipRecognizerSettings> CREATOR = new Parcelable.Creator<BelgianSlipRecognizerSettings>() {
        @Override
        public BelgianSlipRecognizerSettings createFromParcel(Parcel parcel) {
            return new BelgianSlipRecognizerSettings();
        }

        @Override
        public BelgianSlipRecognizerSettings[] newArray(int size) {
            return new BelgianSlipRecognizerSettings[size];
        }
    };

    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneSettings();
    }

    /**
     * Adopts an existing handle without calling nativeConstruct; cloneSettings relies on it.
     */
    private BelgianSlipRecognizerSettings(long nativeContext) {
        this.nativeContext = nativeContext;
    }

    /**
     * Returns the exact clone of this Settings object.
     * @return Clone of this object
     */
    @Override
    public BelgianSlipRecognizerSettings cloneSettings() {
        return new BelgianSlipRecognizerSettings(nativeClone(getNativeContext()));
    }

    private static native long nativeConstruct();

    private static native long nativeClone(long nativeContext);
}
