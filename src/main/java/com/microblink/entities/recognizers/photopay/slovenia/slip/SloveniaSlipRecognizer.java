package com.microblink.entities.recognizers.photopay.slovenia.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.recognition.NativeLibraryLoader;
import com.microblink.recognizers.BaseLegacyRecognizerWrapper;
import com.microblink.recognizers.photopay.slovenia.slip.SlovenianSlipRecognitionResult;
import com.microblink.recognizers.photopay.slovenia.slip.SlovenianSlipRecognizerSettings;

import java.math.BigDecimal;

/**
 * Entity for scanning Slovenian payment slip.
 */
public class SloveniaSlipRecognizer extends BaseLegacyRecognizerWrapper<SlovenianSlipRecognizerSettings, SloveniaSlipRecognizer.Result> {

    static {
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Result of the recognition process.
     */
    public static final class Result extends BaseLegacyRecognizerWrapper.Result<SlovenianSlipRecognitionResult> {

        /**
         * Results are unparcelled through ResultCreator, whose private constructor allows creation
         * only inside this class.
         */
        public static final Parcelable.Creator<Result> CREATOR = new ResultCreator();

        /**
         * get the bank identification code, which specifies particular bank or branch office
         * @return the bank identification code or null if bank identification code is not present
         */
        public final String getBIC() {
            // Every getter checks for a legacy result first and returns null when there is none.
            return getLegacyResult() != null ? getLegacyResult().getBIC() : null;
        }

        /**
         * get the currency of the payment
         * @return the currency or null if currency is not present
         */
        public final String getCurrency() {
            return getLegacyResult() != null ? getLegacyResult().getCurrency() : null;
        }

        /**
         * get the international bank account number, which can be translated to account number and bank number
         * and uniquely identify financial account
         * @return  the international bank account number or null if financial account is not present
         */
        public final String getIBAN() {
            return getLegacyResult() != null ? getLegacyResult().getIBAN() : null;
        }

        /**
         * get the payment description
         * @return the payment description or null if payment description is not present
         */
        public final String getPaymentDescription() {
            return getLegacyResult() != null ? getLegacyResult().getPaymentDescription() : null;
        }

        /**
         * get the recipient name
         * @return the recipient name or null if recipient name is not present
         */
        public final String getRecipientName() {
            return getLegacyResult() != null ? getLegacyResult().getRecipientName() : null;
        }

        /**
         * get the reference model
         * @return the reference model or null if reference model is not present
         */
        public final String getReferenceModel() {
            return getLegacyResult() != null ? getLegacyResult().getReferenceModel() : null;
        }

        /**
         * get the reference number
         * @return the reference number or null if reference number is not present
         */
        public final String getReferenceNumber() {
            return getLegacyResult() != null ? getLegacyResult().getReferenceNumber() : null;
        }

        /**
         * get the payment amount
         * @return the payment amount or 0 if not recognized
         */
        public final int getAmount() {
            // A missing legacy result yields 0, which looks the same as a zero amount;
            // getParsedAmount returns null in that case instead.
            return getLegacyResult() != null ? getLegacyResult().getAmount() : 0;
        }

        /**
         * get the payment amount using <code>BigDecimal</code>
         * @return the payment amount as <code>BigDecimal</code> or null if amount is not present
         */
        public final BigDecimal getParsedAmount() {
            return getLegacyResult() != null ? getLegacyResult().getParsedAmount() : null;
        }

        protected Result( long nativeContext ) {
            super( nativeContext );
        }

        private Result( Parcel parcel ) {
            // A parcelled Result does not create a native context here; it passes -1L, and
            // readFromParcel then supplies its state.
            super( -1L );
            readFromParcel( parcel );
        }

        @Override
        public final BaseLegacyRecognizerWrapper.Result clone() {
            // The copy comes from the base Result's nativeCopy, and the new Result wraps the
            // returned handle.
            return new Result(BaseLegacyRecognizerWrapper.Result.nativeCopy(getNativeContext()));
        }
    }

    static final class ResultCreator implements Parcelable.Creator<Result> {

        private ResultCreator() {}

        @Override
        public Result createFromParcel( Parcel parcel ) {
            return new Result( parcel );
        }

        @Override
        public Result[] newArray( int size ) {
            return new Result[ size ];
        }
    }

    public static final Parcelable.Creator<SloveniaSlipRecognizer> CREATOR = new RecognizerCreator();

    public static final class RecognizerCreator implements Parcelable.Creator<SloveniaSlipRecognizer> {

        @Override
        public SloveniaSlipRecognizer createFromParcel( Parcel source ) {
            // The settings must be the first item in the parcel, because the native context below
            // is built from their native context.
            SlovenianSlipRecognizerSettings settings = source.readParcelable( SlovenianSlipRecognizerSettings.class.getClassLoader() );
            // The recognizer's native context is built from the settings' native context, so the
            // settings must exist first.
            long nctx = nativeConstruct(settings.getNativeContext());
            return new SloveniaSlipRecognizer(source, settings, nctx);
        }

        @Override
        public SloveniaSlipRecognizer[] newArray( int size ) {
            return new SloveniaSlipRecognizer[ size ];
        }
    }

    /**
     * Default constructor.
     */
    public SloveniaSlipRecognizer() {
        this(new SlovenianSlipRecognizerSettings());
    }

    /**
     * Constructor that takes settings.
     *
     * @param settings SlovenianSlipRecognizerSettings
     */
    private SloveniaSlipRecognizer(SlovenianSlipRecognizerSettings settings) {
        // The native recognizer is created from the settings' native context.
        this(settings, nativeConstruct(settings.getNativeContext()));
    }

    /**
     * Decide whether payment description field should be read during payment slip recognition process.
     *
     * @param readPaymentDescription True, if payment description should be recognized, and otherwise, set it to false.
     */
    public void setReadPaymentDescription(boolean readPaymentDescription){
        // This changes only the Java settings object; no native call is made here.
        settings.setReadPaymentDescription(readPaymentDescription);
    }

    /**
     * Decide whether recipient name field should be read during payment slip recognition process.
     *
     * @param readRecipientName True, if recipient name should be recognized, and otherwise, set it to false.
     */
    public void setReadRecipientName(boolean readRecipientName){
        settings.setReadRecipientName(readRecipientName);
    }

    /**
     * Whether payment description is read during payment slip recognition process.
     * @return True, if payment description should be recognized, otherwise false.
     */
    public boolean shouldReadPaymentDescription(){
        return settings.shouldReadPaymentDescription();
    }

    /**
     * Whether recipient name is read during payment slip recognition process.
     * @return True, if recipient name should be recognized, otherwise false.
     */
    public boolean shouldReadRecipientName(){
        return settings.shouldReadRecipientName();
    }

    @Override
    public SloveniaSlipRecognizer clone() {
        // The settings are cloned first, so the clone never shares a settings object with this
        // recognizer and gets its own native context.
        SlovenianSlipRecognizerSettings settings = this.settings.clone();
        long nctx = nativeConstruct(settings.getNativeContext());

        return new SloveniaSlipRecognizer(settings, nctx);
    }

    private SloveniaSlipRecognizer(Parcel source, SlovenianSlipRecognizerSettings settings, long nctx) {
        // This super constructor takes the native context first and the parcel last; the one below
        // takes the context last.
        super(nctx, settings, new Result( Entity.nativeGetNativeResultContext(nctx) ), source);
    }

    private SloveniaSlipRecognizer(SlovenianSlipRecognizerSettings settings, long nctx) {
        super(settings, new Result( Entity.nativeGetNativeResultContext(nctx) ), nctx);
    }
}
