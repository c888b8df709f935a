/*
 * Wraps a native recognizer for Kosovo payment slips together with the Result that reads what it
 * found. Every construction path (the default constructor, clone and the parcel creator) first
 * obtains settings, then calls nativeConstruct on their native context, then builds a Result from
 * the native result context taken from that new recognizer context, so the recognizer and its
 * Result point at the same native state. Result getters go through the legacy result and fall back
 * to null or 0 when there is none. The static block loads the native library before any native
 * call is made.
 */
package com.microblink.entities.recognizers.photopay.kosovo.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.recognition.NativeLibraryLoader;
import com.microblink.recognizers.BaseLegacyRecognizerWrapper;
import com.microblink.recognizers.photopay.kosovo.slip.KosovoSlipRecognitionResult;
import com.microblink.recognizers.photopay.kosovo.slip.KosovoSlipRecognizerSettings;

import java.math.BigDecimal;

/**
 * Recognizer that performs OCR on Kosovo payment slips.
 */
public class KosovoSlipRecognizer extends BaseLegacyRecognizerWrapper<KosovoSlipRecognizerSettings, KosovoSlipRecognizer.Result> {

    /**
     * The long received here is the recognizer context returned by nativeConstruct, despite the
     * parameter name, and the Result is bound to the result context derived from it.
     */
    private KosovoSlipRecognizer(KosovoSlipRecognizerSettings settings, long nativeSettingsContext) {
        super(settings, new Result(Entity.nativeGetNativeResultContext(nativeSettingsContext)), nativeSettingsContext);
    }

    // Builds the native recognizer context from the given settings.
    private KosovoSlipRecognizer(KosovoSlipRecognizerSettings settings) {
        this(settings, BaseLegacyRecognizerWrapper.nativeConstruct(settings.getNativeContext()));
    }

    @Override
    public KosovoSlipRecognizer clone() {
        // Settings are cloned first so the copy owns its own settings object, and the copy's
        // native context is built anew from them rather than copied from this recognizer's
        // context.
        KosovoSlipRecognizerSettings settings = this.settings.clone();
        return new KosovoSlipRecognizer(settings, BaseLegacyRecognizerWrapper.nativeConstruct(settings.getNativeContext()));
    }

    /**
     * Creates a new <code>KosovoSlipRecognizer</code> with default settings.
     */
    public KosovoSlipRecognizer() {
        this(new KosovoSlipRecognizerSettings());
    }

    private KosovoSlipRecognizer(Parcel source, KosovoSlipRecognizerSettings settings, long nativeRecognizerContext) {
        // By the time this runs, the parcel's read position is already past the settings, so the
        // base constructor reads only what follows them.
        super(nativeRecognizerContext, settings, new Result(Entity.nativeGetNativeResultContext(nativeRecognizerContext)), source);
    }

    public static final class RecognizerCreator implements Parcelable.Creator<KosovoSlipRecognizer> {


        @Override
        public KosovoSlipRecognizer createFromParcel(Parcel source) {
            // Settings must come out of the parcel first because nativeConstruct needs their
            // native context before the recognizer object can exist.
            KosovoSlipRecognizerSettings settings = source.readParcelable(KosovoSlipRecognizerSettings.class.getClassLoader());
            long nativeRecognizerContext = BaseLegacyRecognizerWrapper.nativeConstruct(settings.getNativeContext());
            KosovoSlipRecognizer recognizer = new KosovoSlipRecognizer(source, settings, nativeRecognizerContext);
            return recognizer;
        }

        @Override
        public KosovoSlipRecognizer[] newArray(int size) {
            return new KosovoSlipRecognizer[size];
        }
    }

    public static final Parcelable.Creator<KosovoSlipRecognizer> CREATOR = new KosovoSlipRecognizer.RecognizerCreator();

    public static final class Result extends BaseLegacyRecognizerWrapper.Result<KosovoSlipRecognitionResult> {

        /**
         * Get payer's account number read from the document
         *
         * @return payer's account number
         */
        public final String getPayerAccount() {
            // Returns null when no legacy result is present; the other String getters and
            // getParsedAmount follow the same rule.
            return (getLegacyResult() != null ? getLegacyResult().getPayerAccount() : null);
        }

        /**
         * Get payment amount
         *
         * @return payment amount
         */
        public final int getAmount() {
            // Yields 0 when no legacy result exists, so a missing result cannot be told apart from
            // a zero amount here; getParsedAmount returns null in that case instead.
            return (getLegacyResult() != null ? getLegacyResult().getAmount() : 0);
        }

        /**
         * Get currency code
         *
         * @return currency code
         */
        public final String getCurrency() {
            return (getLegacyResult() != null ? getLegacyResult().getCurrency() : null);
        }

        /**
         * Get utility ID
         *
         * @return utility ID
         */
        public final String getUtilityID() {
            return (getLegacyResult() != null ? getLegacyResult().getUtilityID() : null);
        }

        /**
         * Get reference number
         *
         * @return reference number
         */
        public final String getReferenceNumber() {
            return (getLegacyResult() != null ? getLegacyResult().getReferenceNumber() : null);
        }

        /**
         * Get Parsed Amount
         * @return Parsed value of the Amount field
         */
        public final BigDecimal getParsedAmount() {
            return (getLegacyResult() != null ? getLegacyResult().getParsedAmount() : null);
        }

        protected Result(long nativeResultContext) {
            super(nativeResultContext);
        }

        @Override
        public final BaseLegacyRecognizerWrapper.Result clone() {
            // Unlike the recognizer's clone, this copies the existing native result state through
            // nativeCopy.
            return new KosovoSlipRecognizer.Result(nativeCopy(getNativeContext()));
        }

        private Result(Parcel source) {
        	// Starts with -1 as the native context; readFromParcel then restores the result's
        	// state from the parcel.
        	super(-1);
            this.readFromParcel(source);
        }

        public static final Parcelable.Creator<KosovoSlipRecognizer.Result> CREATOR = new KosovoSlipRecognizer.ResultCreator();
    }

    static final class ResultCreator implements Parcelable.Creator<KosovoSlipRecognizer.Result> {

        @Override
        public KosovoSlipRecognizer.Result createFromParcel(Parcel parcel) {
            KosovoSlipRecognizer.Result result = new KosovoSlipRecognizer.Result(parcel);
            return result;
        }

        @Override
        public KosovoSlipRecognizer.Result[] newArray(int size) {
            return new KosovoSlipRecognizer.Result[size];
        }
    }


    static {
        // Runs when the class is initialized, so the native methods used above are available
        // before any instance is built.
        NativeLibraryLoader.ensureLoaded();
    }
}
