package com.microblink.entities.recognizers.photopay.slovenia;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.recognition.NativeLibraryLoader;
import com.microblink.results.date.DateResult;

public final class SloveniaQrCodePaymentRecognizer extends Recognizer<SloveniaQrCodePaymentRecognizer.Result> {

    public static final class Result extends Recognizer.Result {

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<SloveniaQrCodePaymentRecognizer.Result>()  {

            @Override
            public Result createFromParcel( Parcel source ) {
                // Unparcelling first creates a fresh native result context and then reads the
                // parcel into it, so every unparcelled Result owns its own handle.
                Result result = new Result(nativeConstruct());
                result.readFromParcel(source);
                return result;
            }

            @Override
            public Result[] newArray( int size ) {
                return new Result[ size ];
            }
        };

        protected Result(long nativeContext) {
            super(nativeContext);
        }

        /**
         * Gets the type of a Slovenian QR payment which can be deposit or withdraw.
         * If type is a deposit, then return true; otherwise, return false.
         *
         * @return true if QR payment type is deposit; otherwise false.
         */
        public boolean isDeposit() {
            // Deposit and withdraw are read as two separate native flags; this getter reads only
            // the deposit flag.
            return depositNativeGet(getNativeContext());
        }

        /**
         * Gets the type of a Slovenian QR payment which can be deposit or withdraw.
         * If type is a withdraw, then return true; otherwise, return false.
         *
         * @return true if QR payment type is withdraw; otherwise false.
         */
        public boolean isWithdraw() {
            return withdrawNativeGet(getNativeContext());
        }

        /**
         * Gets the amount field which holds number value.
         *
         * @return amount value.
         */
        public int getAmount() {
            return amountNativeGet(getNativeContext());
        }

        /**
         * Gets the iban field which holds Iban value.
         *
         * @return Iban value.
         */
        public String getIban() {
            return ibanNativeGet(getNativeContext());
        }

        /**
         * Gets the execution date field which holds the date result.
         *
         * @return Date result.
         */
        public DateResult getExecutionDate() {
            return executionDateNativeGet(getNativeContext());
        }

        /**
         * Gets the due date field which holds the date result.
         *
         * @return Date result.
         */
        public DateResult getDueDate() {
            return dueDateNativeGet(getNativeContext());
        }

        /**
         * Gets the payment description field.
         *
         * @return payment description value.
         */
        public String getPaymentDescription() {
            return paymentDescriptionNativeGet(getNativeContext());
        }

        /**
         * Gets the purpose value.
         *
         * @return purpose code value.
         */
        public String getPurposeCode() {
            return purposeCodeNativeGet(getNativeContext());
        }

        /**
         * Gets the reference field.
         *
         * @return reference value.
         */
        public String getReference() {
            return referenceNativeGet(getNativeContext());
        }

        /**
         * Gets recipients name field.
         *
         * @return recipients name value.
         */
        public String getRecipientName() {
            return recipientNameNativeGet(getNativeContext());
        }

        /**
         * Gets the recipients street name field.
         *
         * @return recipient's street name.
         */
        public String getRecipientStreet() {
            return recipientStreetNativeGet(getNativeContext());
        }

        /**
         * Gets the recipients place field.
         *
         * @return recipients place value.
         */
        public String getRecipientPlace() {
            return recipientPlaceNativeGet(getNativeContext());
        }

        /**
         * Gets the payer's name field.
         *
         * @return payer's name value.
         */
        public String getPayerName() {
            return payerNameNativeGet(getNativeContext());
        }

        /**
         * Gets the payer's reference field.
         *
         * @return payer's reference value.
         */
        public String getPayerReference() {
            return payerReferenceNativeGet(getNativeContext());
        }

        /**
         * Gets the payer's street name field.
         *
         * @return payer's street name.
         */
        public String getPayerStreet() {
            return payerStreetNativeGet(getNativeContext());
        }

        /**
         * Gets the payer's place field.
         *
         * @return payer's place value.
         */
        public String getPayerPlace() {
            return payerPlaceNativeGet(getNativeContext());
        }

        /**
         * Gets the payer's iban field.
         *
         * @return payer's iban value.
         */
        public String getPayerIban() {
            return payerIbanNativeGet(getNativeContext());
        }

        /**
         * Gets Raw result.
         *
         * @return raw result.
         */
        public String getRawResult() {
            return rawResultNativeGet(getNativeContext());
        }

        @Override
        public String toString() {
            // This returns a fixed label, not the scanned field values.
            return "Slovenia Qr Code Payment Recognizer";
        }

        @Override
        public void destruct(long l) {
            // This frees the handle passed in, using the Result's own nativeDestruct rather than
            // the recognizer's.
            nativeDestruct(l);
        }

        @Override
        public byte[] serialize() {
            return nativeSerialize(getNativeContext());
        }

        @Override
        public Result clone() {
            // The clone wraps the handle returned by nativeCopy, so destroying either Result never
            // frees the other's context.
            return new Result(nativeCopy(getNativeContext()));
        }

        @Override
        public void deserialize(byte[] data) {
            nativeDeserialize(getNativeContext(), data);
        }

        private static native long nativeConstruct();

        private static native void nativeDestruct(long nativeContext);

        private static native byte[] nativeSerialize(long nativeContext);

        private static native long nativeCopy(long nativeContext);

        private static native void nativeDeserialize(long nativeContext, byte[] data);

        private static native boolean depositNativeGet(long nativeContext);

        private static native boolean withdrawNativeGet(long nativeContext);

        private static native int amountNativeGet(long nativeContext);

        private static native String ibanNativeGet(long nativeContext);

        private static native DateResult executionDateNativeGet(long nativeContext);

        private static native DateResult dueDateNativeGet(long nativeContext);

        private static native String paymentDescriptionNativeGet(long nativeContext);

        private static native String purposeCodeNativeGet(long nativeContext);

        private static native String referenceNativeGet(long nativeContext);

        private static native String recipientNameNativeGet(long nativeContext);

        private static native String recipientStreetNativeGet(long nativeContext);

        private static native String recipientPlaceNativeGet(long nativeContext);

        private static native String payerNameNativeGet(long nativeContext);

        private static native String payerReferenceNativeGet(long nativeContext);

        private static native String payerStreetNativeGet(long nativeContext);

        private static native String payerPlaceNativeGet(long nativeContext);

        private static native String payerIbanNativeGet(long nativeContext);

        private static native String rawResultNativeGet(long nativeContext);
    }

    static {
        // This runs when the outer class is initialized, before its constructor or CREATOR can
        // call a native method.
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Default constructor.
     */
    public SloveniaQrCodePaymentRecognizer() {
        // The native context is created before the private constructor, which needs it to get the
        // result context.
        this(nativeConstruct());
    }

    /**
     * Whether slower but more thorough scan is enabled.
     *
     * @return true if slower thorough scan is enabled.
     */
    public boolean isSlowerThoroughScan() {
        return slowerThoroughScanNativeGet(getNativeContext());
    }

    /**
     * Enables or disables slower but more thorough scan.
     *
     * @param slowerThoroughScan true to enable slower thorough scan.
     */
    public void setSlowerThoroughScan(boolean slowerThoroughScan) {
        // The value is written straight into native state; no copy is kept on the Java side.
        slowerThoroughScanNativeSet(getNativeContext(), slowerThoroughScan);
    }

    @Override
    public void destruct(long l) {
        // This frees the recognizer handle passed in; the Result has its own destroy path.
        nativeDestruct(l);
    }

    public static final Parcelable.Creator<SloveniaQrCodePaymentRecognizer> CREATOR = new Parcelable.Creator<SloveniaQrCodePaymentRecognizer>() {

        @Override
        public SloveniaQrCodePaymentRecognizer createFromParcel(Parcel in) {
            // The native context must exist before the private constructor runs, because the super
            // constructor reads the rest of the parcel into it.
            long nctx = nativeConstruct();
            return new SloveniaQrCodePaymentRecognizer(in, nctx);
        }

        @Override
        public SloveniaQrCodePaymentRecognizer[] newArray(int size) {
            return new SloveniaQrCodePaymentRecognizer[size];
        }
    };

    private SloveniaQrCodePaymentRecognizer(long nativeContext) {
        // The Result wraps the result context taken from this recognizer's native context, so the
        // recognizer and its Result use the same native object.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    private SloveniaQrCodePaymentRecognizer(Parcel in, long nctx) {
        super(nctx, new Result(Entity.nativeGetNativeResultContext(nctx)), in);
    }

    @Override
    public byte[] serialize() {
        return nativeSerialize(getNativeContext());
    }

    @Override
    public SloveniaQrCodePaymentRecognizer clone() {
        // The clone wraps the handle returned by nativeCopy, not this one, and gets a new Result
        // bound to that handle's result context.
        return new SloveniaQrCodePaymentRecognizer(nativeCopy(getNativeContext()));
    }

    @Override
    public void deserialize(byte[] data) {
        nativeDeserialize(getNativeContext(), data);
    }

    @Override
    public void consumeResultFrom(Entity other) {
        // Consuming from itself returns at once, before the type check, so no native call runs
        // with both handles the same.
        if (this == other) {
            return;
        }
        // Only another SloveniaQrCodePaymentRecognizer is accepted; any other Entity type throws
        // before native code is reached.
        if (!(other instanceof SloveniaQrCodePaymentRecognizer)) {
            throw new IllegalArgumentException("Parameter type has to be SloveniaQrCodePaymentRecognizer");
        }
        // This passes the other recognizer's result context, not its recognizer context, so only
        // the recognition result is taken from it.
        nativeConsumeResult(getNativeContext(), other.getResult().getNativeContext());
    }

    /**
     * Native methods
     */

    private static native long nativeConstruct();

    private static native void nativeDestruct(long nativeContext);

    private static native byte[] nativeSerialize(long nativeContext);

    private static native long nativeCopy(long nativeContext);

    private static native void nativeDeserialize(long nativeContext, byte[] data);

    private static native void nativeConsumeResult(long nativeContext, long otherNativeContext);

    private static native boolean slowerThoroughScanNativeGet(long nativeContext);

    private static native void slowerThoroughScanNativeSet(long nativeContext, boolean slowerThoroughScan);
}
