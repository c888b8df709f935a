package com.microblink.entities.recognizers.photopay.netherlands.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.recognition.NativeLibraryLoader;
import com.microblink.recognizers.BaseLegacyRecognizerWrapper;
import com.microblink.recognizers.photopay.netherlands.slip.DutchSlipRecognitionResult;
import com.microblink.recognizers.photopay.netherlands.slip.DutchSlipRecognizerSettings;

import java.math.BigDecimal;

/**
 * Recognizer that performs OCR on Dutch payment slips.
 */
public class NetherlandsSlipRecognizer extends BaseLegacyRecognizerWrapper<DutchSlipRecognizerSettings, NetherlandsSlipRecognizer.Result> {


    /**
     * Should Extract recipient name
     *
     * @param status new status
     */
    public void setExtractRecipientName(boolean status) {
        // Only the settings object changes. The native context built from the settings in the
        // constructor is not rebuilt here.
        this.settings.setExtractRecipientName(status);
    }

    /**
     * Should Extract recipient name
     *
     * @return current value
     */
    public boolean shouldExtractRecipientName() {
        return this.settings.shouldExtractRecipientName();
    }

    /**
     * @return float that represents percentage of image starting from beginning in which
     * line detection should be performed
     */
    public float getOcrLineDetectionStartPercentage() {
        return this.settings.getOcrLineDetectionStartPercentage();
    }

    /**
     * @param ocrLineDetectionStartPercentage float that represents percentage of image starting from beginning in which
     *                                        line detection should be performed
     */
    public void setOcrLineDetectionStartPercentage(float ocrLineDetectionStartPercentage) {
        // Passed to settings unchanged; no range check is done at this level. The value is a
        // percentage of the image, measured from its start.
        this.settings.setOcrLineDetectionStartPercentage(ocrLineDetectionStartPercentage);
    }

    /**
     * The result wraps the result context of the same native context, so both must come from one
     * nativeConstruct call.
     */
    private NetherlandsSlipRecognizer(DutchSlipRecognizerSettings settings, long nativeSettingsContext) {
        super(settings, new Result(Entity.nativeGetNativeResultContext(nativeSettingsContext)), nativeSettingsContext);
    }

    // Builds the native recognizer context from the given settings.
    private NetherlandsSlipRecognizer(DutchSlipRecognizerSettings settings) {
        this(settings, BaseLegacyRecognizerWrapper.nativeConstruct(settings.getNativeContext()));
    }

    /**
     * The settings are cloned before the native context is built, so the copy's native context
     * reflects the cloned settings, including the recipient-name flag and line-detection start.
     */
    @Override
    public NetherlandsSlipRecognizer clone() {
        DutchSlipRecognizerSettings settings = this.settings.clone();
        return new NetherlandsSlipRecognizer(settings, BaseLegacyRecognizerWrapper.nativeConstruct(settings.getNativeContext()));
    }

    /**
     * Creates a new <code>NetherlandsSlipRecognizer</code> with default settings.
     */
    public NetherlandsSlipRecognizer() {
        this(new DutchSlipRecognizerSettings());
    }

    private NetherlandsSlipRecognizer(Parcel source, DutchSlipRecognizerSettings settings, long nativeRecognizerContext) {
        super(nativeRecognizerContext, settings, new Result(Entity.nativeGetNativeResultContext(nativeRecognizerContext)), source);
    }

    public static final class RecognizerCreator implements Parcelable.Creator<NetherlandsSlipRecognizer> {

        /**
         * The settings must be read before anything else, because the native context is
         * constructed from them. The superclass constructor reads the remaining parcel data, so
         * the write order must match.
         */
        @Override
        public NetherlandsSlipRecognizer createFromParcel(Parcel source) {
            DutchSlipRecognizerSettings settings = source.readParcelable(DutchSlipRecognizerSettings.class.getClassLoader());
            long nativeRecognizerContext = BaseLegacyRecognizerWrapper.nativeConstruct(settings.getNativeContext());
            NetherlandsSlipRecognizer recognizer = new NetherlandsSlipRecognizer(source, settings, nativeRecognizerContext);
            return recognizer;
        }

        @Override
        public NetherlandsSlipRecognizer[] newArray(int size) {
            return new NetherlandsSlipRecognizer[size];
        }
    }

    public static final Parcelable.Creator<NetherlandsSlipRecognizer> CREATOR = new RecognizerCreator();

    public static final class Result extends BaseLegacyRecognizerWrapper.Result<DutchSlipRecognitionResult> {

        /**
         * Get account number of the payer
         *
         * @return account number of the payer
         */
        public final String getAccountNumber() {
            // While no legacy result exists, string and BigDecimal getters return null and
            // getAmount returns 0. A 0 amount cannot be told apart from a missing result.
            return (getLegacyResult() != null ? getLegacyResult().getAccountNumber() : null);
        }

        /**
         * Get payment amount
         *
         * @return payment amount
         */
        public final int getAmount() {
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
         * Get International Bank Account Number
         *
         * @return International Bank Account Number
         */
        public final String getIBAN() {
            return (getLegacyResult() != null ? getLegacyResult().getIBAN() : null);
        }

        /**
         * Get Parsed Amount
         *
         * @return Parsed value of the Amount field
         */
        public final BigDecimal getParsedAmount() {
            return (getLegacyResult() != null ? getLegacyResult().getParsedAmount() : null);
        }

        /**
         * Get Recipient Name
         *
         * @return Recipient Name
         */
        public final String getRecipientName() {
            // Also null when recipient-name extraction is off, if the legacy result leaves it
            // unset.
            return (getLegacyResult() != null ? getLegacyResult().getRecipientName() : null);
        }

        /**
         * Get Reference Number
         *
         * @return Reference Number
         */
        public final String getReferenceNumber() {
            return (getLegacyResult() != null ? getLegacyResult().getReferenceNumber() : null);
        }

        protected Result(long nativeResultContext) {
            super(nativeResultContext);
        }

        @Override
        public final BaseLegacyRecognizerWrapper.Result clone() {
            return new NetherlandsSlipRecognizer.Result(nativeCopy(getNativeContext()));
        }

        private Result(Parcel source) {
        	// -1 is passed where a native context would go. The object's state is then filled only
        	// from the parcel.
        	super(-1);
            this.readFromParcel(source);
        }

        public static final Parcelable.Creator<NetherlandsSlipRecognizer.Result> CREATOR = new NetherlandsSlipRecognizer.ResultCreator();
    }

    static final class ResultCreator implements Parcelable.Creator<NetherlandsSlipRecognizer.Result> {

        @Override
        public NetherlandsSlipRecognizer.Result createFromParcel(Parcel parcel) {
            NetherlandsSlipRecognizer.Result result = new NetherlandsSlipRecognizer.Result(parcel);
            return result;
        }

        @Override
        public NetherlandsSlipRecognizer.Result[] newArray(int size) {
            return new NetherlandsSlipRecognizer.Result[size];
        }
    }


    static {
        // Runs on first use of the class, so the native library is present before any native call
        // made by its constructors.
        NativeLibraryLoader.ensureLoaded();
    }
}
