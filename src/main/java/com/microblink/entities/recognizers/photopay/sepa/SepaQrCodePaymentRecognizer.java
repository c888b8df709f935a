/*
 * Exposes a native recognizer for SEPA payment QR codes. All of its state lives in native objects
 * addressed by long contexts: every getter, setter, serialize, deserialize and destruct call
 * forwards that context to a static native method. The recognizer's Result wraps the result
 * context taken from the recognizer's own context, so reading it after recognition shows the
 * recognizer's output. Both Parcelable creators build a fresh native object first and then restore
 * state from the parcel into it. consumeResultFrom copies a result into this recognizer from
 * another instance of the same class.
 */
package com.microblink.entities.recognizers.photopay.sepa;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.recognition.NativeLibraryLoader;

/**
 * Recognizer for SEPA payment QR codes.
 */
public final class SepaQrCodePaymentRecognizer extends Recognizer<SepaQrCodePaymentRecognizer.Result> {

    /**
     * Recognizer result for <code>SepaQrCodePaymentRecognizer</code>.
     */
    public static final class Result extends Recognizer.Result {

        /**
         * Amount field
         */
        public final int getAmount() {
            // The amount is returned exactly as the native getter reports it, as an int with no
            // Java-side conversion.
            return amountNativeGet(getNativeContext());
        }

        /**
         * Get Purpose Code field
         */
        public final String getPurposeCode() {
            return purposeCodeNativeGet(getNativeContext());
        }

        /**
         * Get Reference field
         */
        public final String getReference() {
            return referenceNativeGet(getNativeContext());
        }

        /**
         * Get Payment Description field
         */
        public final String getPaymentDescription() {
            return paymentDescriptionNativeGet(getNativeContext());
        }

        /**
         * Get Bic
         */
        public final String getBic() {
            return bicNativeGet(getNativeContext());
        }

        /**
         * Get Iban
         */
        public final String getIban() {
            return ibanNativeGet(getNativeContext());
        }

        /**
         * Get currency
         */
        public final String getCurrency() {
            return currencyNativeGet(getNativeContext());
        }

        /**
         * Get Recipient Name
         */
        public final String getRecipientName() {
            return recipientNameNativeGet(getNativeContext());
        }

        /**
         * Get Raw data from code
         */
        public final String getRawResult() {
            return rawResultNativeGet(getNativeContext());
        }

        /**
         * Get Optional Data
         */
        public final String getOptionalData() {
            return optionalDataNativeGet(getNativeContext());
        }

        /**
         * Get Display Data
         */
        public final String getDisplayData() {
            return displayDataNativeGet(getNativeContext());
        }

        /**
         * Internal use only!
         * <p>
         * Creates a new Result object wrapping internal native object.
         *
         * @param nativeResult native result
         *            internal native object
         */
        protected Result(long nativeResult) {
            super(nativeResult);
        }

        @Override
        public final String toString() {
            // Returns a fixed label rather than any field values, so logging a result never reads
            // the native data.
            return "Sepa Qr Code Payment Recognizer";
        }

        @Override
        public final Result clone() { return new Result(nativeCopy(getNativeContext())); }

        @Override
        public final byte[] serialize() {
            // Produces bytes from the native result; deserialize below writes such bytes back into
            // an already existing native object rather than creating one.
            return nativeSerialize(getNativeContext());
        }

        @Override
        public final void destruct(long nativeContext) {
            // Frees the native object whose context is passed in, not necessarily the one returned
            // by getNativeContext.
            nativeDestruct(nativeContext);
        }

        @Override
        public final void deserialize(byte[] in) {
            nativeDeserialize(getNativeContext(), in);
        }

        private static native long nativeConstruct();

        private static native long nativeCopy(long instance);

        private static native byte[] nativeSerialize(long instance);

        private static native void nativeDestruct(long instance);

        private static native void nativeDeserialize(long instance, byte[] in);

        private static native int amountNativeGet(long instance);

        private static native String purposeCodeNativeGet(long instance);

        private static native String referenceNativeGet(long instance);

        private static native String paymentDescriptionNativeGet(long instance);

        private static native String bicNativeGet(long instance);

        private static native String ibanNativeGet(long instance);

        private static native String currencyNativeGet(long instance);

        private static native String recipientNameNativeGet(long instance);

        private static native String rawResultNativeGet(long instance);

        private static native String optionalDataNativeGet(long instance);

        private static native String displayDataNativeGet(long instance);

        public static final Parcelable.Creator<SepaQrCodePaymentRecognizer.Result> CREATOR = new Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel in) {
                // A native result is constructed before readFromParcel so that the parcel data has
                // a native object to be read into.
                Result r = new Result(nativeConstruct());
                r.readFromParcel(in);
                return r;
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }

    /**
     * Sets whether the recognizer should spend more time looking for other codes on the document.
     * If set to true, some documents may take longer to scan.
     * @param slowerThoroughScan whether slower, thorough scan is enabled
     */
    public final void setSlowerThoroughScan(boolean slowerThoroughScan) {
        // The flag is written straight into the native recognizer with no Java-side copy, and
        // isSlowerThoroughScan reads it back from there.
        slowerThoroughScanNativeSet(this.getNativeContext(), slowerThoroughScan);
    }

    /**
     * Get current setting for slower, thorough scan option.
     *
     * @return <code>true</code> if slower, thorough scan is enabled.
     */
    public final boolean isSlowerThoroughScan() {
        return slowerThoroughScanNativeGet(this.getNativeContext());
    }

    public SepaQrCodePaymentRecognizer() {
        // nativeConstruct creates the native recognizer with its default settings before the Java
        // object wraps it.
        this(nativeConstruct());
    }

    private SepaQrCodePaymentRecognizer(long nativeContext) {
        // The Result receives the result context owned by this native recognizer, so recognition
        // output written there is visible through getResult.
        super(nativeContext, new SepaQrCodePaymentRecognizer.Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    private SepaQrCodePaymentRecognizer(Parcel source, long nativeContext) {
        // The base constructor receives the parcel and restores the saved state into the freshly
        // constructed native context.
        super(nativeContext, new SepaQrCodePaymentRecognizer.Result(Entity.nativeGetNativeResultContext(nativeContext)), source);
    }

    @Override
    public final byte[] serialize() {
        // Serializes the recognizer's native state only; the result has its own serialize.
        return nativeSerialize(this.getNativeContext());
    }

    @Override
    public final void deserialize(byte[] in) {
        // Overwrites the state of the current native recognizer with the serialized bytes.
        nativeDeserialize(this.getNativeContext(), in);
    }

    @Override
    public final void destruct(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    public static final Parcelable.Creator<SepaQrCodePaymentRecognizer> CREATOR = new Parcelable.Creator<SepaQrCodePaymentRecognizer>() {
        @Override
        public SepaQrCodePaymentRecognizer createFromParcel(Parcel in) {
            // A new native recognizer is made for every parcel read, so each recognizer restored
            // from a parcel owns its own native state.
            SepaQrCodePaymentRecognizer recognizer = new SepaQrCodePaymentRecognizer(in, nativeConstruct());
            return recognizer;
        }

        @Override
        public SepaQrCodePaymentRecognizer[] newArray(int size) {
            return new SepaQrCodePaymentRecognizer[size];
        }
    };

    @Override
    public final SepaQrCodePaymentRecognizer clone() { return new SepaQrCodePaymentRecognizer(nativeCopy(getNativeContext())); }

    @Override
    public final void consumeResultFrom(Entity sourceElement) {
        // Consuming from itself has nothing to copy, so it returns before any native call is made.
        if(this == sourceElement) {
            return;
        }
        // Any other type, null included (since instanceof is false for null), raises
        // IllegalArgumentException.
        if (!(sourceElement instanceof SepaQrCodePaymentRecognizer)) {
            throw new IllegalArgumentException("Parameter type has to be SepaQrCodePaymentRecognizer");
        }
        // The source's result context, not its recognizer context, is handed to the native side
        // together with this recognizer's context.
        nativeConsumeResult(getNativeContext(), sourceElement.getResult().getNativeContext());
    }

    private static native long nativeConstruct();

    private static native long nativeCopy(long instance);

    private static native void nativeConsumeResult(long instance, long sourceInstance);

    private static native byte[] nativeSerialize(long instance);

    private static native void nativeDestruct(long instance);

    private static native void nativeDeserialize(long instance, byte[] in);

    private static native void slowerThoroughScanNativeSet(long instance, boolean slowerThoroughScan);

    private static native boolean slowerThoroughScanNativeGet(long instance);

    static {
        // Loading the library during class initialization ensures every native method declared
        // above can be resolved before first use.
        NativeLibraryLoader.ensureLoaded();
    }
}
