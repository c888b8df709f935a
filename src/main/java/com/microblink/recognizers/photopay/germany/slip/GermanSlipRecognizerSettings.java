/*
 * Wraps a native settings handle in a Java object. The public constructor stores the handle from
 * nativeConstruct, and clone passes the current handle to nativeClone and hands the result to the
 * private constructor. Parceling writes nothing and reading builds a fresh default object, so the
 * two sides stay in step.
 */
package com.microblink.recognizers.photopay.germany.slip;

import android.os.Parcel;

import com.microblink.recognizers.settings.RecognizerSettings;

/**
 * No Java-side fields; all settings state lives behind nativeContext.
 */
public class GermanSlipRecognizerSettings extends RecognizerSettings {
    /**
     * Adopts an existing handle without constructing one; only clone reaches it.
     */
    private GermanSlipRecognizerSettings(long sourcePtr) {
        nativeContext = sourcePtr;
    }

    /**
     * Construct a new GermanSlipRecognizerSettings object with default settings.
     */
    public GermanSlipRecognizerSettings() {
        nativeContext = nativeConstruct();
    }

    @Override
    public GermanSlipRecognizerSettings clone() {
        return new GermanSlipRecognizerSettings(nativeClone(getNativeContext()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<GermanSlipRecognizerSettings> CREATOR = new Creator<GermanSlipRecognizerSettings>() {
        @Override
        public GermanSlipRecognizerSettings createFromParcel(Parcel in) {
            // The Parcel is not read, matching the empty writeToParcel; the result holds whatever
            // defaults nativeConstruct gives.
            return new GermanSlipRecognizerSettings();
        }

        @Override
        public GermanSlipRecognizerSettings[] newArray(final int size) {
            return new GermanSlipRecognizerSettings[size];
        }
    };

    private static native long nativeConstruct();

    private static native long nativeClone(long nativeContext);
}
