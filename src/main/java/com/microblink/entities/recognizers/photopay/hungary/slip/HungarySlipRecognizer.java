package com.microblink.entities.recognizers.photopay.hungary.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognition.NativeLibraryLoader;
import com.microblink.recognizers.BaseLegacyRecognizerWrapper;
import com.microblink.recognizers.photopay.hungary.slip.HungarianSlipRecognitionResult;
import com.microblink.recognizers.photopay.hungary.slip.HungarianSlipRecognizerSettings;

/**
 * Recognizer for Hungary slips.
 */

public class HungarySlipRecognizer extends BaseLegacyRecognizerWrapper<HungarianSlipRecognizerSettings, HungarySlipRecognizer.Result> {
    static {
        // Loads the native library when the class initializes, before any native call in the
        // constructors.
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Controls whether recipient should be read.
     *
     * @param readRecipientName if true, recipient will be read
     */
    public void setReadRecipientName(final boolean readRecipientName) {
        // The flag lives in the settings, so clone(), which copies the settings, keeps it.
        settings.setReadRecipientName(readRecipientName);
    }

    /**
     * @return true if recipient name will be read
     */
    public boolean shouldReadRecipientName() {
        return settings.shouldReadRecipientName();
    }

    public HungarySlipRecognizer() {
        this(new HungarianSlipRecognizerSettings());
    }

    private HungarySlipRecognizer(HungarianSlipRecognizerSettings settings) {
        // The native recognizer is built from the settings' native context, so the settings must
        // exist first.
        this(settings, nativeConstruct(settings.getNativeContext()));
    }

    private HungarySlipRecognizer(HungarianSlipRecognizerSettings settings, long nativePart) {
        // The result wraps the result context owned by this native recognizer.
        super(settings, new HungarySlipRecognizer.Result(nativeGetNativeResultContext(nativePart)), nativePart);
    }

    @Override
    public HungarySlipRecognizer clone() {
        // Only the settings, including the recipient-name flag, carry over. The clone gets its own
        // native part and result context.
        HungarianSlipRecognizerSettings newSettings = settings.clone();
        return new HungarySlipRecognizer(newSettings);
    }

    private HungarySlipRecognizer(final Parcel in, final HungarianSlipRecognizerSettings settings, long nativePart) {
        super(nativePart, settings, new HungarySlipRecognizer.Result(nativeGetNativeResultContext(nativePart)), in);
    }

    public static final Creator<HungarySlipRecognizer> CREATOR = new RecognizerCreator();


    public static final class RecognizerCreator implements Creator<HungarySlipRecognizer> {
        @Override
        public HungarySlipRecognizer createFromParcel(Parcel parcel) {
            // Settings are read first, so they must be the first item in the parcel. The base
            // constructor reads the rest.
            HungarianSlipRecognizerSettings settings = parcel.readParcelable(HungarianSlipRecognizerSettings.class.getClassLoader());
            // The native part is created before the base constructor reads the remaining parcel
            // data into this recognizer.
            return new HungarySlipRecognizer(parcel, settings, BaseLegacyRecognizerWrapper.nativeConstruct(settings.getNativeContext()));
        }

        @Override
        public HungarySlipRecognizer[] newArray(int size) {
            return new HungarySlipRecognizer[size];
        }
    }

    /**
     * <p>
     * Result object for Hungary slip recognizer.
     * </p>
     * Allows reading various information extracted from recognized slip, such as :
     * <ul>
     * <li>payment data</li>
     * <li>bank specific data</li>
     * <li>information about payer</li>
     * </ul>
     */
    public static final class Result extends BaseLegacyRecognizerWrapper.Result<HungarianSlipRecognitionResult> implements Parcelable {
        /**
         * Constructs new Result.
         */
        protected Result(long nativeContext) {
            super(nativeContext);
        }

        /**
         * Gets bank account number.
         *
         * @return bank account number
         */
        public final String getAccountNumber() {
            return getLegacyResult() != null ? getLegacyResult().getAccountNumber() : null;
        }

        /**
         * Gets amount.
         *
         * @return amount
         */
        public final int getAmount() {
            // Returns 0 when there is no legacy result, so a missing amount looks the same as a
            // zero amount.
            return getLegacyResult() != null ? getLegacyResult().getAmount() : 0;
        }

        /**
         * Gets bank code.
         *
         * @return BankCode
         */
        public final String getBankCode() {
            return getLegacyResult() != null ? getLegacyResult().getBankCode() : null;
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
         * Gets the account number of the payer.
         *
         * @return Payer Account Number
         */
        public final String getPayerAccountNumber() {
            return getLegacyResult() != null ? getLegacyResult().getPayerAccountNumber() : null;
        }

        /**
         * Gets the bank code of the payer's bank.
         *
         * @return payer bank code
         */
        public final String getPayerBankCode() {
            return getLegacyResult() != null ? getLegacyResult().getPayerBankCode() : null;
        }

        /**
         * Gets the identifier of payer.
         *
         * @return the identifier of payer.
         */
        public final String getPayerID() {
            return getLegacyResult() != null ? getLegacyResult().getPayerID() : null;
        }

        /**
         * Gets the name of receiver.
         *
         * @return Recipient Name
         */
        public final String getRecipientName() {
            return getLegacyResult() != null ? getLegacyResult().getRecipientName() : null;
        }

        Result(Parcel in) {
            // No native context is constructed here. The state is restored only from the parcel.
            super(-1);
            readFromParcel(in);
        }

        @Override
        public final BaseLegacyRecognizerWrapper.Result clone() {
            // The clone wraps the context returned by nativeCopy rather than sharing this result's
            // context.
            return new Result(nativeCopy(getNativeContext()));
        }

        public static final Creator<HungarySlipRecognizer.Result> CREATOR = new HungarySlipRecognizer.ResultCreator();
    }

    static final class ResultCreator implements Creator<HungarySlipRecognizer.Result> {
        private ResultCreator() {
        }

        public final HungarySlipRecognizer.Result createFromParcel(Parcel in) {
            return new HungarySlipRecognizer.Result(in);
        }

        public final HungarySlipRecognizer.Result[] newArray(int size) {
            return new HungarySlipRecognizer.Result[size];
        }
    }
}
