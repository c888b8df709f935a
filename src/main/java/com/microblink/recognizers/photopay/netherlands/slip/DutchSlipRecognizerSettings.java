package com.microblink.recognizers.photopay.netherlands.slip;

import android.os.Parcel;

import com.microblink.recognizers.settings.RecognizerSettings;

/**
 * Settings state lives in native code; the Java object holds only nativeContext, and parceling
 * copies values out and back through the native getters and setters.
 */
public class DutchSlipRecognizerSettings extends RecognizerSettings {
    private DutchSlipRecognizerSettings(long sourcePtr) {
        nativeContext = sourcePtr;
    }

    /**
     * Construct a new DutchSlipRecognizerSettings object with default settings.
     */
    public DutchSlipRecognizerSettings() {
        nativeContext = nativeConstruct();
    }

    /**
     * Get start percentage for OCR line detection.
     *
     * @return Percentage of captured image height in which OCR line detection will start.
     */
    public float getOcrLineDetectionStartPercentage() {
        return nativeGetOcrLineDetectionStartPercentage(nativeContext);
    }

    /**
     * Set whether recognizer will try to extract recipient name.
     *
     * @param extractRecipientName whether recognizer will try to extract recipient name
     */
    public void setExtractRecipientName(boolean extractRecipientName) {
        nativeSetExtractRecipient(nativeContext, extractRecipientName);
    }

    /**
     * Set start percentage for OCR line detection.
     *
     * @param percentage Percentage of captured image height in which OCR line detection will start.
     */
    public void setOcrLineDetectionStartPercentage(float percentage) {
        // No clamping or validation happens here; the value goes straight to native code as given.
        nativeSetOcrLineDetectionStartPercentage(nativeContext, percentage);
    }

    /**
     * Get whether recognizer will try to extract recipient name.
     *
     * @return whether recognizer will try to extract recipient name
     */
    public boolean shouldExtractRecipientName() {
        return nativeShouldExtractRecipient(nativeContext);
    }

    @Override
    public DutchSlipRecognizerSettings clone() {
        return new DutchSlipRecognizerSettings(nativeClone(getNativeContext()));
    }

    /**
     * Creates a default native object, then applies the float and the byte in the same order
     * writeToParcel writes them.
     */
    DutchSlipRecognizerSettings(Parcel in) {
        // create native version
        nativeContext = nativeConstruct();

        // apply settings from Parcel
        nativeSetOcrLineDetectionStartPercentage(nativeContext, in.readFloat());
        // Any byte other than 1 reads as false.
        nativeSetExtractRecipient(nativeContext, in.readByte() == 1);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is fixed: the float first, then the recipient flag as one byte (1 or 0). Changing
        // the order on one side alone misreads both values.
        dest.writeFloat(nativeGetOcrLineDetectionStartPercentage(nativeContext));
        dest.writeByte((byte) (nativeShouldExtractRecipient(nativeContext) ? 1 : 0));
    }

    public static final Creator<DutchSlipRecognizerSettings> CREATOR = new Creator<DutchSlipRecognizerSettings>() {
        @Override
        public DutchSlipRecognizerSettings createFromParcel(Parcel in) {
            return new DutchSlipRecognizerSettings(in);
        }

        @Override
        public DutchSlipRecognizerSettings[] newArray(final int size) {
            return new DutchSlipRecognizerSettings[size];
        }
    };

    private static native long nativeConstruct();

    private static native long nativeClone(long nativeContext);

    private static native void nativeSetExtractRecipient(long nativeHandle, boolean extractRecipientName);

    private static native boolean nativeShouldExtractRecipient(long nativeHandle);

    private static native void nativeSetOcrLineDetectionStartPercentage(long nativeHandle, float percentage);

    private static native float nativeGetOcrLineDetectionStartPercentage(long nativeHandle);
}
