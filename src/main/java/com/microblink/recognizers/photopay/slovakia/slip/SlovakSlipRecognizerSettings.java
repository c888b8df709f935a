package com.microblink.recognizers.photopay.slovakia.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognizers.settings.RecognizerSettings;

/**
 * Settings for Slovakian slip recognition.
 */
public class SlovakSlipRecognizerSettings extends RecognizerSettings {

    @Override
    public SlovakSlipRecognizerSettings clone() {
        // The private constructor wraps the pointer from nativeClone and does not call
        // nativeConstruct. The clone therefore uses the context nativeClone returns.
        return new SlovakSlipRecognizerSettings(nativeClone(getNativeContext()));
    }

    /**
     * Flag which specifies whether recipient name should be read.
     * @param val should read recipient name
     */
    public void setReadRecipientName(boolean val) {
        nativeSetReadRecipientName(nativeContext, val);
    }

    /**
     * Flag which specifies whether recipient address should be read.
     * @param val should read recipient address.
     */
    public void setReadRecipientAddress(boolean val) {
        nativeSetReadRecipientAddress(nativeContext, val);
    }

    /**
     * Returns whether recipient name should be read.
     * @return whether recipient name should be read.
     */
    public boolean shouldReadRecipientName() {
        return nativeShouldReadRecipientName(nativeContext);
    }

    /**
     * Returns whether recipient address should be read.
     * @return whether recipient address should be read.
     */
    public boolean shouldReadRecipientAddress() {
        return nativeShouldReadRecipientAddress(nativeContext);
    }

    /**
     * Adopts an existing context instead of building one. Only clone() calls it.
     */
    private SlovakSlipRecognizerSettings(long ptr) {
        this.nativeContext = ptr;
    }

    // Parcelable required code
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one byte per flag, 1 for true and 0 for false: recipient name first, then
        // recipient address. The Parcel constructor reads them in this same order, so changing the
        // order on one side swaps the two flags.
        dest.writeByte(nativeShouldReadRecipientName(nativeContext) ? (byte) 1 : 0);
        dest.writeByte(nativeShouldReadRecipientAddress(nativeContext) ? (byte) 1 : 0);
    }

    /**
     * Android looks this field up by reflection when unparceling, hence the suppressed warning.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SlovakSlipRecognizerSettings> CREATOR = new Parcelable.Creator<SlovakSlipRecognizerSettings>() {
        @Override
        public SlovakSlipRecognizerSettings createFromParcel(Parcel in) {
            return new SlovakSlipRecognizerSettings(in);
        }

        @Override
        public SlovakSlipRecognizerSettings[] newArray(int size) {
            return new SlovakSlipRecognizerSettings[size];
        }
    };

    /**
     * Constructor for new settings.
     */
    public SlovakSlipRecognizerSettings() {
        nativeContext = nativeConstruct();
    }

    /**
     * Starts from a freshly constructed context, then restores the two flags in write order. Only
     * a byte of exactly 1 restores true; any other value gives false.
     */
    SlovakSlipRecognizerSettings(Parcel in) {
        nativeContext = nativeConstruct();
        nativeSetReadRecipientName(nativeContext, in.readByte() == 1);
        nativeSetReadRecipientAddress(nativeContext, in.readByte() == 1);
    }

    private static native long nativeConstruct();

    private static native void nativeSetReadRecipientName(long nativeContext, boolean enabled);

    private static native void nativeSetReadRecipientAddress(long nativeContext, boolean enabled);

    private static native boolean nativeShouldReadRecipientName(long nativeContext);

    private static native boolean nativeShouldReadRecipientAddress(long nativeContext);

    private static native long nativeClone(long nativeContext);
}
