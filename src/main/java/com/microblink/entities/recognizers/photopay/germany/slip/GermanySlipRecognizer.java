package com.microblink.entities.recognizers.photopay.germany.slip;

import android.os.Parcel;

import com.microblink.recognition.NativeLibraryLoader;
import com.microblink.recognizers.BaseLegacyRecognizerWrapper;
import com.microblink.recognizers.photopay.germany.slip.GermanSlipRecognitionResult;
import com.microblink.recognizers.photopay.germany.slip.GermanSlipRecognizerSettings;

import java.math.BigDecimal;

/**
 * Recognizer for Germany slips
 */

public class GermanySlipRecognizer extends BaseLegacyRecognizerWrapper<GermanSlipRecognizerSettings, GermanySlipRecognizer.Result> {
    static {
        // Loads the native library when the class initializes, before any constructor can reach
        // nativeConstruct or the other native calls.
        NativeLibraryLoader.ensureLoaded();
    }

    public GermanySlipRecognizer() {
        this(new GermanSlipRecognizerSettings());
    }

    private GermanySlipRecognizer(GermanSlipRecognizerSettings settings) {
        // The native recognizer is built from the settings' native context, so the settings must
        // exist before the native part.
        this(settings, nativeConstruct(settings.getNativeContext()));
    }

    private GermanySlipRecognizer(GermanSlipRecognizerSettings settings, long nativePart) {
        // The result wraps the result context owned by this native recognizer, not a separate one.
        super(settings, new GermanySlipRecognizer.Result(nativeGetNativeResultContext(nativePart)), nativePart);
    }

    @Override
    public GermanySlipRecognizer clone() {
        // Only the settings are carried over. The clone builds its own native part from the copied
        // settings and reads its own result context.
        GermanSlipRecognizerSettings newSettings = settings.clone();
        return new GermanySlipRecognizer(newSettings);
    }

    private GermanySlipRecognizer(final Parcel in, final GermanSlipRecognizerSettings settings, long nativePart) {
        super(nativePart, settings, new GermanySlipRecognizer.Result(nativeGetNativeResultContext(nativePart)), in);
    }

    public static final Creator<GermanySlipRecognizer> CREATOR = new RecognizerCreator();

    public static final class RecognizerCreator implements Creator<GermanySlipRecognizer> {
        @Override
        public GermanySlipRecognizer createFromParcel(Parcel parcel) {
            // Settings are read first, so they must be the first item in the parcel. The base
            // constructor then reads the rest from the same parcel.
            GermanSlipRecognizerSettings settings = parcel.readParcelable(GermanSlipRecognizerSettings.class.getClassLoader());
            // The native part has to exist before the base constructor runs, because the result is
            // bound to its result context.
            return new GermanySlipRecognizer(parcel, settings, BaseLegacyRecognizerWrapper.nativeConstruct(settings.getNativeContext()));
        }

        @Override
        public GermanySlipRecognizer[] newArray(int size) {
            return new GermanySlipRecognizer[size];
        }
    }

    /**
     * <p>
     * Result object for Germany slip recognizer.
     * </p>
     * Allows reading various information extracted from recognized slip, such as :
     *  <ul>
     *      <li>payment data</li>
     *      <li>bank specific data</li>
     *  </ul>
     */
    public static final class Result extends BaseLegacyRecognizerWrapper.Result<GermanSlipRecognitionResult> {
        /**
         * Constructs new Result.
         */
        protected Result(long nativeContext) {
            super(nativeContext);
        }

        /**
         * Gets account number (Kontonummer or KTO) of the bank to which the payment is made.
         *
         * @return account number
         */
        public final String getAccountNumber() {
            return getLegacyResult() != null ? getLegacyResult().getAccountNumber() : null;
        }

        /**
         * Gets amount to be paid.
         *
         * @return amount
         */
        public final int getAmount() {
            // Returns 0 when there is no legacy result, so a missing amount cannot be told apart
            // from a zero amount here.
            return getLegacyResult() != null ? getLegacyResult().getAmount() : 0;
        }

        /**
         * Gets bank identification number (Bankleitzahl or BLZ)
         * of the bank to which the payment is made.
         *
         * @return BLZ
         */
        public final String getBLZ() {
            return getLegacyResult() != null ? getLegacyResult().getBLZ() : null;
        }

        /**
         * Gets currency code.
         *
         * @return currency code
         */
        public final String getCurrency() {
            return getLegacyResult() != null ? getLegacyResult().getCurrency() : null;
        }

        /**
         * Gets International Bank Account Number (IBAN),
         * which is a ISO 13616 international standard for identifying bank accounts.
         *
         * @return IBAN
         */
        public final String getIBAN() {
            return getLegacyResult() != null ? getLegacyResult().getIBAN() : null;
        }

        /**
         * Get the amount to be paid as a BigDecimal.
         *
         * @return BigDecimal representing amount
         */
        public final BigDecimal getParsedAmount() {
            // Returns null when there is no legacy result, unlike getAmount, which falls back to
            // 0.
            return getLegacyResult() != null ? getLegacyResult().getParsedAmount() : null;
        }

        /**
         * Gets the description of the payment.
         *
         * @return payment description
         */
        public final String getPaymentDescription() {
            return getLegacyResult() != null ? getLegacyResult().getPaymentDescription() : null;
        }

        /**
         * Gets the name of the recipient.
         *
         * @return recipient name
         */
        public final String getRecipientName() {
            return getLegacyResult() != null ? getLegacyResult().getRecipientName() : null;
        }

        /**
         * Gets the reference number.
         *
         * @return reference number
         */
        public final String getReferenceNumber() {
            return getLegacyResult() != null ? getLegacyResult().getReferenceNumber() : null;
        }

        Result(Parcel in) {
            // No native context is constructed here. The result's state comes only from the
            // parcel.
            super(-1);
            readFromParcel(in);
        }

        @Override
        public final BaseLegacyRecognizerWrapper.Result clone() {
            // The clone wraps the context returned by nativeCopy, not this result's own context.
            return new Result(nativeCopy(getNativeContext()));
        }

        /**
         * Unparcelling goes through ResultCreator, which uses the Parcel constructor.
         */
        public static final Creator<GermanySlipRecognizer.Result> CREATOR = new GermanySlipRecognizer.ResultCreator();
    }

    static final class ResultCreator implements Creator<GermanySlipRecognizer.Result> {
        private ResultCreator() {
        }

        public final GermanySlipRecognizer.Result createFromParcel(Parcel in) {
            return new GermanySlipRecognizer.Result(in);
        }

        public final GermanySlipRecognizer.Result[] newArray(int size) {
            return new GermanySlipRecognizer.Result[size];
        }
    }
}
