package com.microblink.recognizers.photopay.croatia.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognizers.settings.RecognizerSettings;

public class CroatianSlipRecognizerSettings extends RecognizerSettings {

    public CroatianSlipRecognizerSettings() {
        nativeContext = nativeConstruct();
    }

    /**
     * @return The result of recognition will contain data related to the
     * payer name only if this property is set to true.
     */
    public boolean shouldReadPayerName() {
        // Each getter reads the flag from the native context on every call. No Java-side copy is
        // kept.
        return nativeShouldReadPayerName(nativeContext);
    }

    /**
     * @return The result of recognition will contain data related to the
     * payment description only if this property is set to true.
     */
    public boolean shouldReadPaymentDescription() {
        return nativeShouldReadPaymentDescription(nativeContext);
    }

    /**
     * @return If data sanitization is turned on, the engine will do additional checks on
     * result data.
     */
    public boolean shouldUseDataSanitization() {
        return nativeShouldUseDataSanitization(nativeContext);
    }

    /**
     * Set to true if you want result of recognition to contain data related
     * to the payer name.
     *
     * @param readPayerName set to true if you want to read payer name with Croatian slip recognizer
     */
    public void setReadPayerName(boolean readPayerName) {
        nativeSetReadPayerName(nativeContext, readPayerName);
    }

    /**
     * Set to true if you want result of recognition to contain data related
     * to the payment description.
     *
     * @param readPaymentDescription set to true if you want to read payment description with
     *     Croatian slip recognizer
     */
    public void setReadPaymentDescription(boolean readPaymentDescription) {
        nativeSetReadPaymentDescription(nativeContext, readPaymentDescription);
    }

    /**
     * If data sanitization is turned on, the engine will do additional checks on
     * result data.
     *
     * @param useSanitization set to true if you want to use data sanitization.
     *
     */
    public void setUseDataSanitization(boolean useSanitization) {
        nativeSetUseDataSanitization(nativeContext, useSanitization);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The three flags are written as bytes in a fixed order: sanitization, payer name, payment
        // description. The Parcel constructor reads them in that same order, so both sides must
        // change together.
        parcel.writeByte(nativeShouldUseDataSanitization(nativeContext) ? (byte) 1 : 0);
        parcel.writeByte(nativeShouldReadPayerName(nativeContext) ? (byte) 1 : 0);
        parcel.writeByte(nativeShouldReadPaymentDescription(nativeContext) ? (byte) 1 : 0);
    }

    /**
     * Android requires this static CREATOR. Unlike the Belgian and Czech settings, it restores the
     * parceled flags rather than returning defaults.
     */
    public static final Parcelable.Creator<CroatianSlipRecognizerSettings> CREATOR = new Parcelable.Creator<CroatianSlipRecognizerSettings>() {
        @Override
        public CroatianSlipRecognizerSettings createFromParcel(Parcel parcel) {
            return new CroatianSlipRecognizerSettings(parcel);
        }

        @Override
        public CroatianSlipRecognizerSettings[] newArray(int size) {
            return new CroatianSlipRecognizerSettings[size];
        }
    };

    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneSettings();
    }

    /**
     * Adopts an existing native handle without constructing a new one. Only cloneSettings uses it.
     */
    private CroatianSlipRecognizerSettings(long nativeContext) {
        this.nativeContext = nativeContext;
    }

    /**
     * Returns the exact clone of this Settings object.
     * @return Clone of this object
     */
    @Override
    public CroatianSlipRecognizerSettings cloneSettings() {
        // Wraps the handle returned by nativeClone instead of sharing this object's handle.
        return new CroatianSlipRecognizerSettings(nativeClone(getNativeContext()));
    }

    private CroatianSlipRecognizerSettings(Parcel in) {
        // A native context must exist before the setters below can be called on it.
        nativeContext = nativeConstruct();
        // True was written as 1, so any other byte value reads back as false.
        nativeSetUseDataSanitization(nativeContext, in.readByte() == 1);
        nativeSetReadPayerName(nativeContext, in.readByte() == 1);
        nativeSetReadPaymentDescription(nativeContext, in.readByte() == 1);
    }

    private native static void nativeSetUseDataSanitization(long nativeContext, boolean use);

    private native static void nativeSetReadPayerName(long nativeContext, boolean read);

    private native static void nativeSetReadPaymentDescription(long nativeContext, boolean read);

    private native static boolean nativeShouldUseDataSanitization(long nativeContext);

    private native static boolean nativeShouldReadPayerName(long nativeContext);

    private native static boolean nativeShouldReadPaymentDescription(long nativeContext);

    private static native long nativeConstruct();

    private static native long nativeClone(long nativeContext);
}
