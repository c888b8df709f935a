/*
 * Wraps native Swiss slip settings behind a long handle: the public constructor allocates it and
 * clone asks the native side for a copy. Parcelling carries no data, so an unparcelled instance is
 * freshly constructed with default settings.
 */
package com.microblink.recognizers.photopay.switzerland.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognizers.settings.RecognizerSettings;

/**
 * Settings for Swiss slip recognition.
 */
public class SwissSlipRecognizerSettings extends RecognizerSettings {

    @Override
    public SwissSlipRecognizerSettings clone() {
        // Wraps the handle returned by nativeClone, not this instance's own handle, in the private
        // constructor.
        return new SwissSlipRecognizerSettings(nativeClone(getNativeContext()));
    }

    private SwissSlipRecognizerSettings(long ptr) {
        this.nativeContext = ptr;
    }

    // Parcelable required code
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SwissSlipRecognizerSettings> CREATOR = new Parcelable.Creator<SwissSlipRecognizerSettings>() {
        @Override
        public SwissSlipRecognizerSettings createFromParcel(Parcel in) {
            // Reads nothing from the parcel, matching writeToParcel, which writes nothing.
            return new SwissSlipRecognizerSettings();
        }

        @Override
        public SwissSlipRecognizerSettings[] newArray(int size) {
            return new SwissSlipRecognizerSettings[size];
        }
    };

    /**
     * Constructor for new settings.
     */
    public SwissSlipRecognizerSettings() {
        nativeContext = nativeConstruct();
    }

    private static native long nativeConstruct();

    private static native long nativeClone(long nativeContext);
}
