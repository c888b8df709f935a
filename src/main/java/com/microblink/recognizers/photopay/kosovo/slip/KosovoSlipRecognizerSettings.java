/*
 * Holds Kosovo slip recognizer settings as a native handle. The public constructor gets a default
 * handle from nativeConstruct, and clone copies the current handle with nativeClone, then adopts
 * it through the private constructor. CREATOR rebuilds every unparceled object with the public
 * constructor.
 */
package com.microblink.recognizers.photopay.kosovo.slip;

import android.os.Parcel;

import com.microblink.recognizers.settings.RecognizerSettings;

/**
 * No Java-side fields; all settings state lives behind nativeContext, so parceling carries nothing.
 */
public class KosovoSlipRecognizerSettings extends RecognizerSettings {
    /**
     * Takes ownership of a handle already made by nativeClone instead of constructing a new one.
     */
    private KosovoSlipRecognizerSettings(long sourcePtr) {
        nativeContext = sourcePtr;
    }

    /**
     * Construct a new KosovoSlipRecognizerSettings object with default settings.
     */
    public KosovoSlipRecognizerSettings() {
        nativeContext = nativeConstruct();
    }

    @Override
    public KosovoSlipRecognizerSettings clone() {
        return new KosovoSlipRecognizerSettings(nativeClone(getNativeContext()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<KosovoSlipRecognizerSettings> CREATOR = new Creator<KosovoSlipRecognizerSettings>() {
        @Override
        public KosovoSlipRecognizerSettings createFromParcel(Parcel in) {
            // Ignores the Parcel, since writeToParcel puts nothing in it.
            return new KosovoSlipRecognizerSettings();
        }

        @Override
        public KosovoSlipRecognizerSettings[] newArray(final int size) {
            return new KosovoSlipRecognizerSettings[size];
        }
    };

    private static native long nativeConstruct();

    private static native long nativeClone(long nativeContext);
}
