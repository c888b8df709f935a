/*
 * Wraps a native PDF417 payment-barcode recognizer and its result behind Java objects that hold
 * only a native handle. The recognizer gets its handle from nativeConstruct, or from nativeCopy
 * when cloning, and builds its Result around the result context derived from that handle.
 * Settings, serialization, cloning, destruction and result transfer all pass a handle to static
 * native methods, and neither class declares instance fields. The Parcel creators rebuild each
 * type by constructing a new native object and then filling it from the parcel.
 */
package com.microblink.entities.recognizers.photopay.croatia;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.recognition.NativeLibraryLoader;
import com.microblink.results.date.DateResult;

public final class CroatiaPdf417PaymentRecognizer extends Recognizer<CroatiaPdf417PaymentRecognizer.Result> {
    static {
        // A static initializer runs before any static method of the class is invoked, so the
        // library behind the native methods below is loaded first.
        NativeLibraryLoader.ensureLoaded();
    }

    public static final Parcelable.Creator<CroatiaPdf417PaymentRecognizer> CREATOR = new Parcelable.Creator<CroatiaPdf417PaymentRecognizer>() {
        @Override
        public final CroatiaPdf417PaymentRecognizer createFromParcel(Parcel source) {
            // Builds a new native recognizer first and hands both it and the parcel to the
            // superclass constructor.
            return new CroatiaPdf417PaymentRecognizer(source, nativeConstruct());
        }

        @Override
        public final CroatiaPdf417PaymentRecognizer[] newArray(int size) {
            return new CroatiaPdf417PaymentRecognizer[size];
        }
    };

    private CroatiaPdf417PaymentRecognizer(Parcel source, long jniContext) {
        // The Result wraps the result context obtained for this recognizer's handle, not an
        // independently constructed native result.
        super(jniContext, new Result(Entity.nativeGetNativeResultContext(jniContext)), source);
    }

    private CroatiaPdf417PaymentRecognizer(long jniContext) {
        super(jniContext, new Result(Entity.nativeGetNativeResultContext(jniContext)));
    }

    public CroatiaPdf417PaymentRecognizer() {
        // Public entry point: starts from a freshly constructed native recognizer with its default
        // native state.
        this(nativeConstruct());
    }

    @Override
    public final void destruct(long jniContext) {
        // Releases the handle given as the argument, which the caller chooses; it is not read from
        // getNativeContext here.
        nativeDestruct(jniContext);
    }

    /**
     * Every native method takes the handle as its first argument. nativeConstruct and nativeCopy
     * return new handles that the Java wrapper then owns.
     */
    private static native long nativeConstruct();

    private static native void nativeDestruct(long jniContext);

    private static native long nativeCopy(long jniContext);

    private static native void nativeDeserialize(long jniContext, byte[] array);

    private static native byte[] nativeSerialize(long jniContext);

    private static native void nativeConsumeResult(long jniContext, long resultJniContext);

    private static native void uncertainDecodingNativeSet(long jniContext, boolean value);

    private static native boolean uncertainDecodingNativeGet(long jniContext);

    @Override
    public final CroatiaPdf417PaymentRecognizer clone() {
        // The clone gets its own handle from nativeCopy, and its Result is derived from that new
        // handle, so the two objects work on separate native handles.
        return new CroatiaPdf417PaymentRecognizer(nativeCopy(this.getNativeContext()));
    }

    @Override
    public final void deserialize(byte[] array) {
        // Writes into the native object behind this handle. It pairs with serialize below, which
        // reads from the same handle.
        nativeDeserialize(this.getNativeContext(), array);
    }

    @Override
    public final byte[] serialize() {
        return nativeSerialize(this.getNativeContext());
    }

    @Override
    public final void consumeResultFrom(Entity entity) {
        // Consuming from itself returns at once, so the same native context is never passed as
        // both target and source.
        if (this == entity) {
            return;
        }

        // A null argument also fails this instanceof test, so it raises IllegalArgumentException
        // as well.
        if (!(entity instanceof CroatiaPdf417PaymentRecognizer)) {
            throw new IllegalArgumentException("Parameter type has to be CroatiaPdf417PaymentRecognizer");
        } else {
            // Passes this recognizer's handle and the other recognizer's result context, so data
            // comes from the other's result, not from its recognizer handle.
            CroatiaPdf417PaymentRecognizer.nativeConsumeResult(this.getNativeContext(), ((CroatiaPdf417PaymentRecognizer) entity).getResult().getNativeContext());
        }
    }

    /** Get state of the setting to take uncertain data from the PDF417 payment barcode.
     *
     * @return State currently chosen.
     */
    public final boolean isUncertainDecoding() {
        // Reads the current value from native state on every call; nothing is cached on the Java
        // side.
        return uncertainDecodingNativeGet(getNativeContext());
    }

    /** Set state to enable/disable taking uncertain data from the PDF417 payment barcode.
     */
    public final void setUncertainDecoding( boolean slowerThoroughScanNativeVal ) {
        // Takes effect in native state at once, so it shows up in the next isUncertainDecoding
        // call and carries into any later clone.
        uncertainDecodingNativeSet(getNativeContext(), slowerThoroughScanNativeVal);
    }

    /**
     * The result of Croatian PDF417 payment scanning.
     */
    public final static class Result extends com.microblink.entities.recognizers.Recognizer.Result {
        public static final Parcelable.Creator<CroatiaPdf417PaymentRecognizer.Result> CREATOR = new Parcelable.Creator<CroatiaPdf417PaymentRecognizer.Result>() {
            @Override
            public final CroatiaPdf417PaymentRecognizer.Result createFromParcel(Parcel source) {
                // Unlike the recognizer creator, this builds a standalone native result with
                // nativeConstruct and then reads the parcel into it, so the result is not tied to
                // any recognizer handle.
                CroatiaPdf417PaymentRecognizer.Result result = new CroatiaPdf417PaymentRecognizer.Result(CroatiaPdf417PaymentRecognizer.Result.nativeConstruct());
                result.readFromParcel(source);
                return result;
            }

            @Override
            public final CroatiaPdf417PaymentRecognizer.Result[] newArray(int size) {
                return new CroatiaPdf417PaymentRecognizer.Result[size];
            }
        };

        protected Result(long jniContext) {
            super(jniContext);
        }

        private static native long nativeConstruct();

        private static native void nativeDestruct(long jniContext);

        private static native long nativeCopy(long jniContext);

        private static native void nativeDeserialize(long jniContext, byte[] array);

        private static native byte[] nativeSerialize(long jniContext);

        /**
         * Each public getter below passes the result's handle to one of these; strings and the due
         * date are built on the native side and returned as Java objects.
         */
        private static native String payerDetailedAddressNativeGet(long jniContext);

        private static native String payerIbanNativeGet(long jniContext);

        private static native String bankCodeNativeGet(long jniContext);

        private static native String accountNumberNativeGet(long jniContext);

        private static native String optionalDataNativeGet(long jniContext);

        private static native String currencyNativeGet(long jniContext);

        private static native int amountNativeGet(long jniContext);

        private static native String payerNameNativeGet(long jniContext);

        private static native String payerAddressNativeGet(long jniContext);

        private static native String recipientNameNativeGet(long jniContext);

        private static native String recipientAddressNativeGet(long jniContext);

        private static native String purposeCodeNativeGet(long jniContext);

        private static native String referenceModelNativeGet(long jniContext);

        private static native String referenceNativeGet(long jniContext);

        private static native String payerReferenceModelNativeGet(long jniContext);

        private static native String payerReferenceNativeGet(long jniContext);

        private static native String paymentDescriptionCodeNativeGet(long jniContext);

        private static native String paymentDescriptionNativeGet(long jniContext);

        private static native String payerAccountNumberNativeGet(long jniContext);

        private static native String payerBankCodeNativeGet(long jniContext);

        private static native int slipIdNativeGet(long jniContext);

        private static native DateResult dueDateNativeGet(long jniContext);

        private static native String recipientDetailedAddressNativeGet(long jniContext);

        private static native boolean uncertainNativeGet(long jniContext);


        public final boolean isUncertain() {
            return uncertainNativeGet( getNativeContext() );
        }

        public final String getRecipientDetailedAddress() {
            return recipientDetailedAddressNativeGet( getNativeContext() );
        }

        public final DateResult getDueDate() {
            return dueDateNativeGet( getNativeContext() );
        }

        public final CroatiaBarcodeSlipIdType getSlipId() {
            // The native int is used as an index into CroatiaBarcodeSlipIdType.values(). For
            // example, 0 yields the first constant, and a value outside the enum's range throws
            // ArrayIndexOutOfBoundsException.
            return CroatiaBarcodeSlipIdType.values()[ slipIdNativeGet( getNativeContext() ) ];
        }

        public final String getPayerBankCode() {
            return payerBankCodeNativeGet( getNativeContext() );
        }

        public final String getPayerAccountNumber() {
            return payerAccountNumberNativeGet( getNativeContext() );
        }

        public final String getPaymentDescription() {
            return paymentDescriptionNativeGet( getNativeContext() );
        }

        public final String getPaymentDescriptionCode() {
            return paymentDescriptionCodeNativeGet( getNativeContext() );
        }

        public final String getPayerReference() {
            return payerReferenceNativeGet( getNativeContext() );
        }

        public final String getPayerReferenceModel() {
            return payerReferenceModelNativeGet( getNativeContext() );
        }

        public final String getReference() {
            return referenceNativeGet( getNativeContext() );
        }

        public final String getReferenceModel() {
            return referenceModelNativeGet( getNativeContext() );
        }

        public final String getPurposeCode() {
            return purposeCodeNativeGet( getNativeContext() );
        }

        public final String getRecipientAddress() {
            return recipientAddressNativeGet( getNativeContext() );
        }

        public final String getRecipientName() {
            return recipientNameNativeGet( getNativeContext() );
        }

        public final String getPayerAddress() {
            return payerAddressNativeGet( getNativeContext() );
        }

        public final String getPayerName() {
            return payerNameNativeGet( getNativeContext() );
        }

        public final int getAmount() {
            // Returned exactly as the native side reports it, with no scaling or conversion in
            // Java.
            return amountNativeGet( getNativeContext() );
        }

        public final String getCurrency() {
            return currencyNativeGet( getNativeContext() );
        }

        public final String getOptionalData() {
            return optionalDataNativeGet( getNativeContext() );
        }

        public final String getAccountNumber() {
            return accountNumberNativeGet( getNativeContext() );
        }

        public final String getBankCode() {
            return bankCodeNativeGet( getNativeContext() );
        }

        public final String getPayerIban() {
            return payerIbanNativeGet( getNativeContext() );
        }

        public final String getPayerDetailedAddress() {
            return payerDetailedAddressNativeGet( getNativeContext() );
        }

        public final String getIban() {
            return ibanNativeGet( getNativeContext() );
        }

        private static native String ibanNativeGet(long jniContext);

        @Override
        public final String toString() {
            // Returns a fixed label, not any of the scanned field values.
            return "Croatia Pdf417Payment Recognizer";
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(this.getNativeContext());
        }

        @Override
        public final CroatiaPdf417PaymentRecognizer.Result clone() {
            // Copies the native result through nativeCopy, so the clone owns a separate handle.
            return new CroatiaPdf417PaymentRecognizer.Result(nativeCopy(this.getNativeContext()));
        }

        @Override
        public final void deserialize(byte[] array) {
            nativeDeserialize(this.getNativeContext(), array);
        }

        @Override
        public final void destruct(long jniRef) {
            // Destroys whichever handle is passed in, following the same pattern as the
            // recognizer's destruct.
            nativeDestruct(jniRef);
        }
    }
}
