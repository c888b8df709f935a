package com.microblink.recognizers.photopay.slovenia.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognizers.settings.RecognizerSettings;

/**
 * Settings for Slovenian slip recognition.
 */
public class SlovenianSlipRecognizerSettings extends RecognizerSettings {

    @Override
    public SlovenianSlipRecognizerSettings clone() {
        // Wraps the pointer from nativeClone through the private constructor, which skips
        // nativeConstruct.
        return new SlovenianSlipRecognizerSettings(nativeClone(getNativeContext()));
    }

    /**
     * Flag which specifies whether payment description should be read.
     * @param val should read payment description
     */
    public void setReadPaymentDescription(boolean val) {
        nativeSetReadPaymentDescription(nativeContext, val);
    }

    /**
     * Flag which specifies whether recipient name should be read
     * @param val should read recipient name.
     */
    public void setReadRecipientName(boolean val) {
        nativeSetReadRecipientName(nativeContext, val);
    }

    /**
     * Returns whether payment description should be read
     * @return whether payment description should be read
     */
    public boolean shouldReadPaymentDescription() {
        return nativeShouldReadPaymentDescription(nativeContext);
    }

    /**
     * Returns whether recipient name should be read
     * @return whether recipient name should be read.
     */
    public boolean shouldReadRecipientName() {
        return nativeShouldReadRecipientName(nativeContext);
    }

    /**
     * Adopts the given context pointer instead of constructing a new one. Only clone() calls it.
     */
    private SlovenianSlipRecognizerSettings(long ptr) {
        this.nativeContext = ptr;
    }

    // Parcelable required code
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One byte per flag, 1 for true and 0 for false: payment description first, then recipient
        // name. The Parcel constructor reads in that same order, so reordering either side swaps
        // the two flags.
        dest.writeByte(nativeShouldReadPaymentDescription(nativeContext) ? (byte) 1 : 0);
        dest.writeByte(nativeShouldReadRecipientName(nativeContext) ? (byte) 1 : 0);
    }

    /**
     * Android reaches CREATOR by reflection, which is why the unused warning is suppressed.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SlovenianSlipRecognizerSettings> CREATOR = new Parcelable.Creator<SlovenianSlipRecognizerSettings>() {
        @Override
        public SlovenianSlipRecognizerSettings createFromParcel(Parcel in) {
            return new SlovenianSlipRecognizerSettings(in);
        }

        @Override
        public SlovenianSlipRecognizerSettings[] newArray(int size) {
            return new SlovenianSlipRecognizerSettings[size];
        }
    };

    /**
     * Constructor for new settings.
     */
    public SlovenianSlipRecognizerSettings() {
        nativeContext = nativeConstruct();
    }

    /**
     * Starts from a freshly constructed context and then restores both flags in write order. A
     * byte other than 1 restores false.
     */
    SlovenianSlipRecognizerSettings(Parcel in) {
        nativeContext = nativeConstruct();
        nativeSetReadPaymentDescription(nativeContext, in.readByte() == 1);
        nativeSetReadRecipientName(nativeContext, in.readByte() == 1);
    }

    private static native long nativeConstruct();

    private static native long nativeClone(long nativeContext);

    private static native void nativeSetReadPaymentDescription(long nativeContext, boolean enabled);

    private static native void nativeSetReadRecipientName(long nativeContext, boolean enabled);

    private static native boolean nativeShouldReadPaymentDescription(long nativeContext);

    private static native boolean nativeShouldReadRecipientName(long nativeContext);
}
