/*
 * Wraps a native recognizer for United Kingdom QR code payments, along with its nested Result,
 * which reads the extracted payment fields. Each Java object holds a native context. The
 * recognizer's Result is bound to the result context that Entity.nativeGetNativeResultContext
 * derives from the recognizer's own context. Getters, serialization and copying all go through
 * static native methods that take that context. The Parcelable creators build a fresh native
 * object first and then fill it from the parcel. The static initializer loads the native library
 * when the class is initialized.
 */
package com.microblink.entities.recognizers.photopay.unitedkingdom;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.recognition.NativeLibraryLoader;

/**
 * Recognizer that obtains United Kingdom QR code payment data
 */
public final class UnitedKingdomQrCodePaymentRecognizer extends Recognizer<UnitedKingdomQrCodePaymentRecognizer.Result> {

    /**
     * Result object for United Kingdom Payment QR code recognizer.
     */
    public static final class Result extends Recognizer.Result {

        /**
         * Returns recipient name.
         *
         * @return recipient name
         */
        public final String getRecipientName() {
            // Each call queries the native result context again, so the value is never cached on
            // the Java side.
            return recipientNameNativeGet(getNativeContext());
        }

        @Override
        public final String toString() {
            // Returns a fixed label, not any of the recognized field values.
            return "United Kingdom Qr Code Payment Recognizer";
        }

        /**
         * Returns the amount of money read from the QR code.
         *
         * @return the money amount
         */
        public final int getAmount() {
            // The int comes straight from the native getter with no conversion or scaling in Java.
            return amountNativeGet(getNativeContext());
        }

        /**
         * Returns recipient's sorting code.
         *
         * @return extracted sorting code
         */
        public final String getSortingCode() {
            return sortingCodeNativeGet(getNativeContext());
        }

        /**
         * Returns recipient's account number.
         *
         * @return extracted account number
         */
        public final String getAccountNumber() {
            return accountNumberNativeGet(getNativeContext());
        }

        /**
         * Returns the reference.
         *
         * @return reference string
         */
        public final String getReference() {
            return referenceNativeGet(getNativeContext());
        }

        /**
         * Creates the result wrapping the given native context.
         *
         * @param nativeContext native object context
         */
        protected Result(long nativeContext) {
            // The context comes either from the owning recognizer (via
            // nativeGetNativeResultContext) or from nativeConstruct when the result is restored
            // from a parcel.
            super(nativeContext);
        }

        @Override
        public final void destruct(long nativeContext) {
            // Frees the native result object addressed by the given context.
            nativeDestruct(nativeContext);
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public final Result createFromParcel(Parcel parcel) {
                // A native result is constructed first so that readFromParcel has a context to
                // fill.
                Result result = new Result(nativeConstruct());
                result.readFromParcel(parcel);
                return result;
            }

            @Override
            public final Result[] newArray(int i) {
                return new Result[i];
            }
        };

        @Override
        public final byte[] serialize() {
            return nativeSerialize(getNativeContext());
        }

        @Override
        public final void deserialize(byte[] dataBuf) {
            // Writes into the existing native context rather than creating a new Result.
            nativeDeserialize(getNativeContext(), dataBuf);
        }

        @Override
        public final Result clone() {
            // Wraps the context returned by nativeCopy for this result in a new Result object.
            return new Result(nativeCopy(getNativeContext()));
        }

        private static native long nativeCopy(long nativeContext);
        private static native void nativeDeserialize(long nativeContext, byte[] data);
        private static native byte[] nativeSerialize(long nativeContext);
        private static native String recipientNameNativeGet(long nativeContext);
        private static native int amountNativeGet(long nativeContext);
        private static native String sortingCodeNativeGet(long nativeContext);
        private static native String accountNumberNativeGet(long nativeContext);
        private static native String referenceNativeGet(long nativeContext);
        private static native long nativeConstruct();
        private static native void nativeDestruct(long nativeContext);
    }

    /**
     * Creates an instance of {@link UnitedKingdomQrCodePaymentRecognizer}
     */
    public UnitedKingdomQrCodePaymentRecognizer() {
        // Creates the native recognizer before delegating, so the private constructor can derive
        // the result context from it.
        this(nativeConstruct());
    }

    private UnitedKingdomQrCodePaymentRecognizer(long nativeContext) {
        // The Result does not get its own native object here; it addresses the result context that
        // belongs to this recognizer's native object.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    @Override
    public final void destruct(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    /**
     * Copy an existing UnitedKingdomQrCodePaymentRecognizer
     */
    @Override
    public final UnitedKingdomQrCodePaymentRecognizer clone() {
        // Builds a new native recognizer through nativeConstruct instead of reading from this
        // instance's context.
        return new UnitedKingdomQrCodePaymentRecognizer(nativeConstruct());
    }

    /**
     * Recreates the instance from Parcel.
     *
     * @param in Parcel from which the instance should be read.
     */
    private UnitedKingdomQrCodePaymentRecognizer(Parcel in, long nativeContext) {
        // The superclass restores the remaining state from the parcel after the native context and
        // result are set up.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)), in);
    }

    @Override
    public final void consumeResultFrom(Entity recognizer) {
        // Consuming from itself is a no-op, so the native call never receives the same recognizer
        // as both source and target.
        if (this == recognizer) {
            return;
        }
        // A null argument also fails this instanceof check and throws IllegalArgumentException.
        if (!(recognizer instanceof UnitedKingdomQrCodePaymentRecognizer)) {
            throw new IllegalArgumentException("Parameter type has to be UnitedKingdomQrCodePaymentRecognizer");
        }
        UnitedKingdomQrCodePaymentRecognizer srcRecognizer = (UnitedKingdomQrCodePaymentRecognizer) recognizer;
        // Passes the source's result context, not the source recognizer's own context, to the
        // native consume call.
        nativeConsumeResult(this.getNativeContext(), srcRecognizer.getResult().getNativeContext());
    }

    @Override
    public final byte[] serialize() {
        // There is no native recognizer state to persist. Null is returned here, and
        // deserialize below ignores its input.
        return null;
    }

    @Override
    public final void deserialize(byte[] dataBuf) {
    }

    /**
     * Parcelable creator.
     */
    public static final Parcelable.Creator<UnitedKingdomQrCodePaymentRecognizer> CREATOR = new Parcelable.Creator<UnitedKingdomQrCodePaymentRecognizer>() {
        @Override
        public final UnitedKingdomQrCodePaymentRecognizer createFromParcel(Parcel parcel) {
            // A fresh native recognizer is created first, then the private constructor hands the
            // parcel to the superclass.
            return new UnitedKingdomQrCodePaymentRecognizer(parcel, nativeConstruct());
        }

        @Override
        public final UnitedKingdomQrCodePaymentRecognizer[] newArray(int i) {
            return new UnitedKingdomQrCodePaymentRecognizer[i];
        }
    };

    private static native long nativeConstruct();
    private static native void nativeDestruct(long nativeContext);
    private static native void nativeConsumeResult(long nativeContext, long otherNativeResultContext);

    static {
        // Runs when the class is initialized, so the library is loaded before the constructors and
        // CREATOR can call the native methods.
        NativeLibraryLoader.ensureLoaded();
    }
}
