/*
 * Holds the Austrian slip recognizer's settings as a handle to a native settings object. The
 * public constructor builds a default native object, and cloneSettings copies one natively; clone
 * simply returns cloneSettings. A Parcel round trip carries no data, because writeToParcel writes
 * nothing and the creator builds new default settings.
 */
package com.microblink.recognizers.photopay.austria.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognizers.settings.RecognizerSettings;

public class AustrianSlipRecognizerSettings extends RecognizerSettings {

    /**
     * Creates Austrian Slip recognizer settings.
     */
    public AustrianSlipRecognizerSettings() {
        nativeContext = nativeConstruct();
    }

    /**
     * Internal constructor
     */
    private AustrianSlipRecognizerSettings(long nativeContext) {
        // Stores a handle that already exists, the one nativeClone returns, rather than building a
        // new default object.
        this.nativeContext = nativeContext;
    }

    /**
     * Native methods for Recognizer Settings
     */
    private static native long nativeConstruct();
    private static native long nativeClone(long nativeContext);

    @Override
    public AustrianSlipRecognizerSettings cloneSettings() {
        return new AustrianSlipRecognizerSettings(nativeClone(getNativeContext()));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to cloneSettings, so this never actually throws CloneNotSupportedException.
        return cloneSettings();
    }

    public static final Parcelable.Creator<AustrianSlipRecognizerSettings> CREATOR = new Parcelable.Creator<AustrianSlipRecognizerSettings>() {
        @Override
        public AustrianSlipRecognizerSettings createFromParcel(Parcel source) {
            // Reads nothing from source, which matches writeToParcel writing nothing.
            return new AustrianSlipRecognizerSettings();
        }

        @Override
        public AustrianSlipRecognizerSettings[] newArray(int size) {
            return new AustrianSlipRecognizerSettings[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // do nothing
    }
}
