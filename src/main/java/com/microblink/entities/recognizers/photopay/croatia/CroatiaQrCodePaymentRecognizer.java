/*
 * Wraps a native QR-code payment recognizer and its result behind Java objects whose only state is
 * a native handle. Constructing the recognizer creates a native object, or copies one when
 * cloning, and binds a Result to the result context derived from that handle. Every getter, setter
 * and lifecycle method forwards a handle to a static native method, so all values live on the
 * native side. The Parcel creators make a fresh native object first and then populate it from the
 * parcel.
 */
package com.microblink.entities.recognizers.photopay.croatia;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.recognition.NativeLibraryLoader;
import com.microblink.results.date.DateResult;

public final class CroatiaQrCodePaymentRecognizer extends Recognizer<CroatiaQrCodePaymentRecognizer.Result> {
    static {
        // Class initialization loads the native library before any of the static native methods
        // declared below can run.
        NativeLibraryLoader.ensureLoaded();
    }

    public static final Parcelable.Creator<CroatiaQrCodePaymentRecognizer> CREATOR = new Parcelable.Creator<CroatiaQrCodePaymentRecognizer>() {
        @Override
        public final CroatiaQrCodePaymentRecognizer createFromParcel(Parcel source) {
            // Creates the native recognizer before the superclass constructor receives the parcel
            // together with the new handle.
            return new CroatiaQrCodePaymentRecognizer(source, nativeConstruct());
        }

        @Override
        public final CroatiaQrCodePaymentRecognizer[] newArray(int size) {
            return new CroatiaQrCodePaymentRecognizer[size];
        }
    };

    private CroatiaQrCodePaymentRecognizer(Parcel source, long jniContext) {
        // The Result is bound to the result context derived from this recognizer's own handle.
        super(jniContext, new Result(Entity.nativeGetNativeResultContext(jniContext)), source);
    }

    private CroatiaQrCodePaymentRecognizer(long jniContext) {
        super(jniContext, new Result(Entity.nativeGetNativeResultContext(jniContext)));
    }

    public CroatiaQrCodePaymentRecognizer() {
        // Default construction: a newly built native recognizer with whatever initial state the
        // native side sets.
        this(nativeConstruct());
    }

    @Override
    public final void destruct(long jniContext) {
        // Frees the handle supplied by the caller instead of reading it from getNativeContext.
        nativeDestruct(jniContext);
    }

    /**
     * All of these take the native handle first. Handles returned by nativeConstruct and
     * nativeCopy become owned by the Java wrapper that stores them.
     */
    private static native long nativeConstruct();

    private static native void nativeDestruct(long jniContext);

    private static native long nativeCopy(long jniContext);

    private static native void nativeDeserialize(long jniContext, byte[] array);

    private static native byte[] nativeSerialize(long jniContext);

    private static native void nativeConsumeResult(long jniContext, long resultJniContext);

    private static native void slowerThoroughScanNativeSet(long jniContext, boolean value);

    private static native boolean slowerThoroughScanNativeGet(long jniContext);

    @Override
    public final CroatiaQrCodePaymentRecognizer clone() {
        // nativeCopy yields a distinct handle, and the new Result is derived from it, so the clone
        // and the original work on separate native objects.
        return new CroatiaQrCodePaymentRecognizer(nativeCopy(this.getNativeContext()));
    }

    @Override
    public final void deserialize(byte[] array) {
        // Replaces native state behind this handle; serialize reads from the same handle.
        nativeDeserialize(this.getNativeContext(), array);
    }

    @Override
    public final byte[] serialize() {
        return nativeSerialize(this.getNativeContext());
    }

    @Override
    public final void consumeResultFrom(Entity entity) {
        // Consuming from itself returns early, so the native call never sees one context as both
        // target and source.
        if (this == entity) {
            return;
        }

        // A null argument fails instanceof too, so it raises IllegalArgumentException the same way
        // a wrong type does.
        if (!(entity instanceof CroatiaQrCodePaymentRecognizer)) {
            throw new IllegalArgumentException("Parameter type has to be CroatiaQrCodePaymentRecognizer");
        } else {
            // Sends this recognizer's handle with the other recognizer's result context, moving
            // data from that result, not from its recognizer handle.
            CroatiaQrCodePaymentRecognizer.nativeConsumeResult(this.getNativeContext(), ((CroatiaQrCodePaymentRecognizer) entity).getResult().getNativeContext());
        }
    }

    public final boolean isSlowerThoroughScan() {
        // Queried from native state each time, with no cached copy in Java.
        return slowerThoroughScanNativeGet(getNativeContext());
    }

    public final void setSlowerThoroughScan(boolean slowerThoroughScanNativeVal) {
        // The value is stored natively, so later calls to isSlowerThoroughScan, and clones made
        // afterwards through nativeCopy, see it.
        slowerThoroughScanNativeSet(getNativeContext(), slowerThoroughScanNativeVal);
    }

    /**
     * The result of Croatian QR code payment scanning.
     */
    public final static class Result extends com.microblink.entities.recognizers.Recognizer.Result {
        private static native String ibanNativeGet(long jniContext);
        public static final Parcelable.Creator<CroatiaQrCodePaymentRecognizer.Result> CREATOR = new Parcelable.Creator<CroatiaQrCodePaymentRecognizer.Result>() {
            @Override
            public final CroatiaQrCodePaymentRecognizer.Result createFromParcel(Parcel source) {
                // A standalone native result is built and then filled from the parcel, unlike
                // recognizer parceling, which derives the result from a recognizer handle.
                CroatiaQrCodePaymentRecognizer.Result result = new CroatiaQrCodePaymentRecognizer.Result(CroatiaQrCodePaymentRecognizer.Result.nativeConstruct());
                result.readFromParcel(source);
                return result;
            }

            @Override
            public final CroatiaQrCodePaymentRecognizer.Result[] newArray(int size) {
                return new CroatiaQrCodePaymentRecognizer.Result[size];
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
         * Every field getter below forwards the result's handle to one of these; returned strings
         * and the due date are produced natively.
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
            // Uses the native int as an index into CroatiaBarcodeSlipIdType.values(). For example,
            // 1 returns the second constant, and any value outside the enum's range throws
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
            // Passed through as the native int, with no scaling or conversion in Java.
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

        @Override
        public final String toString() {
            // A fixed label; it shows none of the scanned fields.
            return "Croatia QrCodePayment Recognizer";
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(this.getNativeContext());
        }

        @Override
        public final CroatiaQrCodePaymentRecognizer.Result clone() {
            // The clone gets its own handle from nativeCopy instead of sharing this one.
            return new CroatiaQrCodePaymentRecognizer.Result(nativeCopy(this.getNativeContext()));
        }

        @Override
        public final void deserialize(byte[] array) {
            nativeDeserialize(this.getNativeContext(), array);
        }

        @Override
        public final void destruct(long jniRef) {
            // Destroys the handle given as the argument, as the recognizer's destruct does.
            nativeDestruct(jniRef);
        }
    }
}
