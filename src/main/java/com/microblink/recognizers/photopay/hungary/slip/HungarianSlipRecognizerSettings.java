package com.microblink.recognizers.photopay.hungary.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognizers.settings.RecognizerSettings;

/**
 * Class encapsulating settings for Hungarian slip recognizer.
 */
public class HungarianSlipRecognizerSettings extends RecognizerSettings {


    /**
     * Constructs a new HungarianSlipRecognizerSettings object with default settings.
     */
    public HungarianSlipRecognizerSettings() {
        nativeContext = nativeConstruct();
    }

    /**
     * Tells if the name of recipient will be extracted or not.
     *
     * @param readRecipientName whether to read name of recipient or not
     */
    public void setReadRecipientName(boolean readRecipientName) {
        nativeSetReadRecipientName(nativeContext, readRecipientName);
    }

    /**
     * Checks whether the recipient name extraction is enabled.
     *
     * @return whether to read name of recipient or not
     */
    public boolean shouldReadRecipientName() {
        return nativeShouldReadRecipientName(nativeContext);
    }

    /////////////////////////////////////////////////////////////////
    ////////////////        Parcelable        ///////////////////////
    /////////////////////////////////////////////////////////////////

    private HungarianSlipRecognizerSettings(long sourcePtr) {
        nativeContext = sourcePtr;
    }

    @Override
    public HungarianSlipRecognizerSettings clone() {
        // Wraps the handle from nativeClone directly; the private constructor only assigns it, so
        // no second default native object is created.
        return new HungarianSlipRecognizerSettings(nativeClone(getNativeContext()));
    }

    /**
     * Builds a fresh default native object first, then overwrites it with values from the Parcel;
     * the read order must match writeToParcel exactly.
     */
    HungarianSlipRecognizerSettings(Parcel in) {
        // create native version
        nativeContext = nativeConstruct();

        // apply settings from Parcel
        nativeSetReadRecipientName(nativeContext, in.readByte() == 1);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as one byte, 1 for true and 0 for false; the reader treats any value
        // other than 1 as false.
        dest.writeByte((byte) (nativeShouldReadRecipientName(nativeContext) ? 1 : 0));
    }

    public static final Parcelable.Creator<HungarianSlipRecognizerSettings> CREATOR = new Parcelable.Creator<HungarianSlipRecognizerSettings>() {
        @Override
        public HungarianSlipRecognizerSettings createFromParcel(Parcel in) {
            return new HungarianSlipRecognizerSettings(in);
        }

        @Override
        public HungarianSlipRecognizerSettings[] newArray(final int size) {
            return new HungarianSlipRecognizerSettings[size];
        }
    };

    private static native long nativeConstruct();

    private static native long nativeClone(long nativeContext);

    private static native void nativeSetReadRecipientName(long nativeContext, boolean readName);

    private static native boolean nativeShouldReadRecipientName(long nativeContext);
}
