package com.microblink.entities.recognizers.photopay.uk.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.recognition.NativeLibraryLoader;
import com.microblink.recognizers.BaseLegacyRecognizerWrapper;
import com.microblink.recognizers.photopay.uk.slip.UnitedKingdomSlipRecognitionResult;
import com.microblink.recognizers.photopay.uk.slip.UnitedKingdomSlipRecognizerSettings;

import java.math.BigDecimal;

/**
 * Recognizer for the United Kingdom bank slip
 */
public class UnitedKingdomSlipRecognizer extends BaseLegacyRecognizerWrapper<UnitedKingdomSlipRecognizerSettings, UnitedKingdomSlipRecognizer.Result> {
    /**
     * Builds a new instance of {@link UnitedKingdomSlipRecognizer} based on the given settings.
     *
     * @param settings UnitedKingdomSlipRecognizer settings
     */
    private UnitedKingdomSlipRecognizer(UnitedKingdomSlipRecognizerSettings settings) {
        // The native recognizer is built from the settings' native context, so the settings object
        // has to exist before this call.
        this(settings, nativeConstruct(settings.getNativeContext()));
    }

    /**
     * Builds a new instance of {@link UnitedKingdomSlipRecognizer}.
     */
    public UnitedKingdomSlipRecognizer() {
        this(new UnitedKingdomSlipRecognizerSettings());
    }

    private UnitedKingdomSlipRecognizer(UnitedKingdomSlipRecognizerSettings settings, long nativeContext) {
        // The result wraps the result context obtained from this recognizer's native context, so
        // it reflects what this recognizer produced.
        super(settings, new Result(Entity.nativeGetNativeResultContext(nativeContext)), nativeContext);
    }

    /**
     * Copy an existing UnitedKingdomSlipRecognizer
     */
    @Override
    public UnitedKingdomSlipRecognizer clone() {
        // Settings are cloned first so the copy gets its own settings. The new native recognizer
        // is built on those cloned settings and starts with a fresh result, so recognized data is
        // not carried over.
        UnitedKingdomSlipRecognizerSettings settings = this.settings.clone();
        return new UnitedKingdomSlipRecognizer(settings, nativeConstruct(settings.getNativeContext()));
    }

    /**
     * Recreates the instance from Parcel.
     *
     * @param in Parcel from which the instance should be read.
     */
    private UnitedKingdomSlipRecognizer(Parcel in, UnitedKingdomSlipRecognizerSettings settings, long nativeContext) {
        // The settings have already been read from the parcel by the time it is handed to the base
        // constructor.
        super(nativeContext, settings, new Result(Entity.nativeGetNativeResultContext(nativeContext)), in);
    }

    /**
     * Parcelable creator.
     */
    public static final Parcelable.Creator<UnitedKingdomSlipRecognizer> CREATOR = new RecognizerCreator();

    /**
     * Class representing the result of {@link UnitedKingdomSlipRecognizer}.
     */
    public static final class Result extends BaseLegacyRecognizerWrapper.Result<UnitedKingdomSlipRecognitionResult> {

        protected Result(long nativeContext) {
            super(nativeContext);
        }

        /**
         * Returns an account number field.
         *
         * @return extracted account number
         */
        public final String getAccountNumber() {
            // With no legacy result, the String getters return null and the int getters return 0.
            return getLegacyResult() != null ? getLegacyResult().getAccountNumber() : null;
        }

        /**
         * Returns the amount of money read from the slip.
         *
         * @return the money amount
         */
        public final int getAmount() {
            // A missing result gives 0, which cannot be told apart from an amount read as zero.
            return getLegacyResult() != null ? getLegacyResult().getAmount() : 0;
        }

        /**
         * Returns the currency.
         *
         * @return the currency
         */
        public final String getCurrency() {
            return getLegacyResult() != null ? getLegacyResult().getCurrency() : null;
        }

        /**
         * Returns the parsed amount field.
         *
         * @return extracted amount field as BigDecimal
         */
        public final BigDecimal getParsedAmount() {
            return getLegacyResult() != null ? getLegacyResult().getParsedAmount() : null;
        }


        /**
         * Returns a reference number field.
         *
         * @return extracted reference number
         */
        public final String getReferenceNumber() {
            return getLegacyResult() != null ? getLegacyResult().getReferenceNumber() : null;
        }

        /**
         * Returns a sorting code field.
         *
         * @return extracted sorting code
         */
        public final String getSortingCode() {
            return getLegacyResult() != null ? getLegacyResult().getSortingCode() : null;
        }

        /**
         * Returns a transaction code field
         *
         * @return extracted transaction code
         */
        public final int getTransactionCode() {
            // A missing result gives 0 here as well, the same value as a transaction code read as
            // zero.
            return getLegacyResult() != null ? getLegacyResult().getTransactionCode() : 0;
        }

        @Override
        public final BaseLegacyRecognizerWrapper.Result clone() {
            // The clone wraps a copy made by nativeCopy rather than this result's own native
            // context.
            return new Result(nativeCopy(getNativeContext()));
        }

        /**
         * Recreates the instance from Parcel.
         *
         * @param in Parcel from which the instance should be read.
         */
        private Result(Parcel in) {
            // Starts with no native context (-1); readFromParcel then restores the state from the
            // parcel.
            super(-1L);
            readFromParcel(in);
        }

        /**
         * Parcelable creator.
         */
        public static final Parcelable.Creator<Result> CREATOR = new ResultCreator();
    }

    static final class ResultCreator implements Parcelable.Creator<Result> {

        private ResultCreator() {}

        @Override
        public final Result createFromParcel(Parcel parcel) {
            return new Result(parcel);
        }

        @Override
        public final Result[] newArray(int i) {
            return new Result[i];
        }
    }

    public static final class RecognizerCreator implements Parcelable.Creator<UnitedKingdomSlipRecognizer> {
        @Override
        public final UnitedKingdomSlipRecognizer createFromParcel(Parcel parcel) {
            // Settings are the first thing read, because the native recognizer is constructed from
            // them; whatever writes this parcel must put them first.
            UnitedKingdomSlipRecognizerSettings settings = parcel.readParcelable(UnitedKingdomSlipRecognizerSettings.class.getClassLoader());
            return new UnitedKingdomSlipRecognizer(parcel, settings, nativeConstruct(settings.getNativeContext()));
        }

        @Override
        public final UnitedKingdomSlipRecognizer[] newArray(int i) {
            return new UnitedKingdomSlipRecognizer[i];
        }
    }

    static {
        // Loads the native library when the class is initialized, before any native method here
        // can run.
        NativeLibraryLoader.ensureLoaded();
    }
}
