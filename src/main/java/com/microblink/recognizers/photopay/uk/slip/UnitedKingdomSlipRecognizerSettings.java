/*
 * Creates and copies the native settings object for the UK slip recognizer. The public constructor
 * allocates a fresh native object, and clone asks native code for a copy and wraps that handle
 * through the private constructor. The Parcelable creator rebuilds a default instance.
 */
package com.microblink.recognizers.photopay.uk.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognizers.settings.RecognizerSettings;

/**
 * Class representing settings for the United Kingdom slip recognizer.
 */
public class UnitedKingdomSlipRecognizerSettings extends RecognizerSettings {

    /**
     * Creates a new settings object
     */
    public UnitedKingdomSlipRecognizerSettings() {
        super();
        this.nativeContext = nativeConstruct();
    }

    private static native long nativeConstruct();

    private static native long nativeClone(final long nativeContext);

    // @cond INTERNAL
    @Override
    public UnitedKingdomSlipRecognizerSettings clone() {
        // The clone gets its own native handle from nativeClone instead of sharing this object's
        // handle.
        return new UnitedKingdomSlipRecognizerSettings(nativeClone(this.getNativeContext()));
    }

    private UnitedKingdomSlipRecognizerSettings(long nativeContext) {
        super();
        this.nativeContext = nativeContext;
    }
    // @endcond

    // Parcelable boilerplate

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    /**
     * writeToParcel writes nothing, so unparceling yields a new default-constructed settings
     * object, not a copy of the one that was sent.
     */
    public static final Parcelable.Creator<UnitedKingdomSlipRecognizerSettings> CREATOR = new Parcelable.Creator<UnitedKingdomSlipRecognizerSettings>() {
        @Override
        public UnitedKingdomSlipRecognizerSettings createFromParcel(Parcel source) {
            return new UnitedKingdomSlipRecognizerSettings();
        }

        @Override
        public UnitedKingdomSlipRecognizerSettings[] newArray(int size) {
            return new UnitedKingdomSlipRecognizerSettings[size];
        }
    };
}
