/*
 * Reads Swiss QR payment codes through a native recognizer that this class reaches only through a
 * long handle. Both the recognizer and its nested Result keep no field values in Java. Every
 * getter, setter, copy, serialize and destroy call passes the handle to a matching native
 * function. The recognizer's handle comes from nativeConstruct, and the Result's handle is derived
 * from it through Entity.nativeGetNativeResultContext. Read the payment fields (IBAN, amount,
 * currency, references, due date, payer, recipient, ultimate recipient) from the Result that
 * belongs to the same recognizer.
 */
package com.microblink.entities.recognizers.photopay.switzerland;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.recognition.NativeLibraryLoader;
import com.microblink.results.date.DateResult;

/**
 * A recognizer whose Result is typed to the nested Result class, so getResult() yields the QR
 * payment fields.
 */
public final class SwitzerlandQrCodePaymentRecognizer extends Recognizer<SwitzerlandQrCodePaymentRecognizer.Result> {
    /**
     * Assigned in the static block only after the native library is loaded, so unparceling can
     * call nativeConstruct right away.
     */
    public static final Parcelable.Creator<SwitzerlandQrCodePaymentRecognizer> CREATOR;

    private static native void nativeConsumeResult(long nativeContext, long result);

    private static native long nativeConstruct();

    private static native byte[] nativeSerialize(long nativeContext);

    private static native void nativeDeserialize(long nativeContext, byte[] bytes);

    private static native long nativeCopy(long nativeContext);

    private static native void nativeDestruct(long nativeContext);

    private static native boolean slowerThoroughScanNativeGet(long nativeContext);

    private static native void slowerThoroughScanNativeSet(long nativeContext, boolean value);

    @Override
    public void consumeResultFrom(Entity other) {
        // Consuming from itself is a no-op, which avoids passing the same native result as both
        // source and target.
        if (this == other) {
            return;
        }
        // A null or differently typed entity fails this check and falls through to the
        // IllegalArgumentException below.
        if (other instanceof SwitzerlandQrCodePaymentRecognizer) {
            // Only the other recognizer's result handle is passed, so its result is moved into
            // this native recognizer without copying Java objects.
            nativeConsumeResult(getNativeContext(), other.getResult().getNativeContext());
            return;
        }
        throw new IllegalArgumentException("Parameter type has to be SwitzerlandQrCodePaymentRecognizer");
    }

    /**
     * Queried from native state on every call, with no cached Java copy, so it always reflects the
     * last setSlowerThoroughScan or deserialize.
     */
    public boolean isSlowerThoroughScan() {
        return slowerThoroughScanNativeGet(getNativeContext());
    }

    public void setSlowerThoroughScan(boolean slowerThoroughScan) {
        slowerThoroughScanNativeSet(getNativeContext(), slowerThoroughScan);
    }

    static {
        // Must run before any native method in this class is reached; putting it ahead of CREATOR
        // also covers objects created from a Parcel.
        NativeLibraryLoader.ensureLoaded();
        CREATOR = new Parcelable.Creator<SwitzerlandQrCodePaymentRecognizer>() {
            @Override
            public SwitzerlandQrCodePaymentRecognizer createFromParcel(Parcel in) {
                // A fresh native recognizer is built first, and the parcel goes to the Recognizer
                // constructor to restore state into it.
                return new SwitzerlandQrCodePaymentRecognizer(in, SwitzerlandQrCodePaymentRecognizer.nativeConstruct());
            }

            @Override
            public SwitzerlandQrCodePaymentRecognizer[] newArray(int size) {
                return new SwitzerlandQrCodePaymentRecognizer[size];
            }
        };
    }

    public SwitzerlandQrCodePaymentRecognizer() {
        // Each new instance owns a newly constructed native recognizer.
        this(nativeConstruct());
    }

    private SwitzerlandQrCodePaymentRecognizer(long nativeContext) {
        // The Result does not get its own constructed handle; it wraps the result context derived
        // from this recognizer's handle.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    private SwitzerlandQrCodePaymentRecognizer(Parcel in, long nativeContext) {
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)), in);
    }

    @Override
    public SwitzerlandQrCodePaymentRecognizer clone() {
        // The clone gets a new native handle from nativeCopy and a Result derived from that new
        // handle, so it does not share native state with this instance.
        return new SwitzerlandQrCodePaymentRecognizer(nativeCopy(getNativeContext()));
    }

    @Override
    public byte[] serialize() {
        // The byte array is produced entirely by native code; deserialize expects bytes from this
        // method.
        return nativeSerialize(getNativeContext());
    }

    @Override
    public void deserialize(byte[] bytes) {
        nativeDeserialize(getNativeContext(), bytes);
    }

    @Override
    public void destruct(long nativeContext) {
        // Destroys the handle passed in rather than getNativeContext(), so the caller decides
        // which native object is released.
        nativeDestruct(nativeContext);
    }

    /**
     * A read-only view of the payment data held in native result memory; it never keeps a Java
     * copy of any field.
     */
    public static final class Result extends com.microblink.entities.recognizers.Recognizer.Result {
        public static final Parcelable.Creator<Result> CREATOR;

        /**
         * Used both for results derived from a recognizer and for standalone results built by
         * CREATOR or clone.
         */
        protected Result(long nativeContext) {
            super(nativeContext);
        }

        @Override
        public String toString() {
            // Returns a fixed label, not the recognized values; use the getters for those.
            return "Switzerland Qr Code Payment Recognizer";
        }

        private static native int amountNativeGet(long nativeContext);

        private static native String alternativeSchemeParametersNativeGet(long nativeContext);

        private static native String additionalInformationNativeGet(long nativeContext);

        private static native String currencyNativeGet(long nativeContext);

        private static native DateResult dueDateNativeGet(long nativeContext);

        private static native byte[] nativeSerialize(long nativeContext);

        private static native void nativeDeserialize(long nativeContext, byte[] bytes);

        private static native long nativeCopy(long nativeContext);

        private static native void nativeDestruct(long nativeContext);

        private static native String ibanNativeGet(long nativeContext);

        private static native String payerPostalCodeNativeGet(long nativeContext);

        private static native String payerNameNativeGet(long nativeContext);

        private static native String payerCountryNativeGet(long nativeContext);

        private static native String payerCityNativeGet(long nativeContext);

        private static native String payerStreetNativeGet(long nativeContext);

        private static native String payerAddressNativeGet(long nativeContext);

        private static native String payerHouseNumberNativeGet(long nativeContext);

        private static native String recipientNameNativeGet(long nativeContext);

        private static native String recipientPostalCodeNativeGet(long nativeContext);

        private static native String recipientCountryNativeGet(long nativeContext);

        private static native String recipientCityNativeGet(long nativeContext);

        private static native String recipientStreetNativeGet(long nativeContext);

        private static native String recipientAddressNativeGet(long nativeContext);

        private static native String recipientHouseNumberNativeGet(long nativeContext);

        private static native String referenceModelNativeGet(long nativeContext);

        private static native String referenceNativeGet(long nativeContext);

        private static native String ultimateRecipientPostalCodeNativeGet(long nativeContext);

        private static native String ultimateRecipientNameNativeGet(long nativeContext);

        private static native String ultimateRecipientCountryNativeGet(long nativeContext);

        private static native String ultimateRecipientCityNativeGet(long nativeContext);

        private static native String ultimateRecipientStreetNativeGet(long nativeContext);

        private static native String ultimateRecipientAddressNativeGet(long nativeContext);

        private static native String ultimateRecipientHouseNumberNativeGet(long nativeContext);

        /**
         * Used only by CREATOR, to give an unparceled Result its own native object instead of one
         * derived from a recognizer.
         */
        private static native long nativeConstruct();

        @Override
        public byte[] serialize() {
            return nativeSerialize(getNativeContext());
        }

        @Override
        public void deserialize(byte[] bytes) {
            nativeDeserialize(getNativeContext(), bytes);
        }

        @Override
        public Result clone() {
            // Copies this result's native state into a new handle, independent of the recognizer
            // it came from.
            return new Result(nativeCopy(getNativeContext()));
        }

        @Override
        public void destruct(long nativeContext) {
            nativeDestruct(nativeContext);
        }

        static {
            CREATOR = new Parcelable.Creator<Result>() {
                @Override
                public Result createFromParcel(Parcel in) {
                    // A standalone native result is built before readFromParcel, so that the
                    // parcel data has a native object to be written into.
                    Result r = new Result(Result.nativeConstruct());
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
         * Each getter makes one native call per invocation, so reading the same field twice
         * crosses into native code twice.
         */
        public String getIban() {
            return ibanNativeGet(getNativeContext());
        }

        /**
         * Returned as a plain int from native code; no scaling or currency conversion happens in
         * Java.
         */
        public int getAmount() {
            return amountNativeGet(getNativeContext());
        }

        public String getCurrency() {
            return currencyNativeGet(getNativeContext());
        }

        public String getReference() {
            return referenceNativeGet(getNativeContext());
        }

        public String getReferenceModel() {
            return referenceModelNativeGet(getNativeContext());
        }

        public String getAdditionalInformation() {
            return additionalInformationNativeGet(getNativeContext());
        }

        public String getAlternativeSchemeParameters() {
            return alternativeSchemeParametersNativeGet(getNativeContext());
        }

        /**
         * The date object is built by the native getter, not assembled in Java.
         */
        public DateResult getDueDate() {
            return dueDateNativeGet(getNativeContext());
        }

        /**
         * The full address and its separate parts (name, postal code, country, street, house
         * number, city) are read independently, and no getter derives one from the others.
         */
        public String getPayerAddress() {
            return payerAddressNativeGet(getNativeContext());
        }

        public String getPayerName() {
            return payerNameNativeGet(getNativeContext());
        }

        public String getPayerPostalCode() {
            return payerPostalCodeNativeGet(getNativeContext());
        }

        public String getPayerCountry() {
            return payerCountryNativeGet(getNativeContext());
        }

        public String getPayerStreet() {
            return payerStreetNativeGet(getNativeContext());
        }

        public String getPayerHouseNumber() {
            return payerHouseNumberNativeGet(getNativeContext());
        }

        public String getPayerCity() {
            return payerCityNativeGet(getNativeContext());
        }

        /**
         * Recipient fields mirror the payer group, each read from its own native getter.
         */
        public String getRecipientAddress() {
            return recipientAddressNativeGet(getNativeContext());
        }

        public String getRecipientName() {
            return recipientNameNativeGet(getNativeContext());
        }

        public String getRecipientPostalCode() {
            return recipientPostalCodeNativeGet(getNativeContext());
        }

        public String getRecipientCountry() {
            return recipientCountryNativeGet(getNativeContext());
        }

        public String getRecipientCity() {
            return recipientCityNativeGet(getNativeContext());
        }

        public String getRecipientStreet() {
            return recipientStreetNativeGet(getNativeContext());
        }

        public String getRecipientHouseNumber() {
            return recipientHouseNumberNativeGet(getNativeContext());
        }

        /**
         * The ultimate recipient fields form a third group with the same layout as payer and
         * recipient.
         */
        public String getUltimateRecipientAddress() {
            return ultimateRecipientAddressNativeGet(getNativeContext());
        }

        public String getUltimateRecipientName() {
            return ultimateRecipientNameNativeGet(getNativeContext());
        }

        public String getUltimateRecipientPostalCode() {
            return ultimateRecipientPostalCodeNativeGet(getNativeContext());
        }

        public String getUltimateRecipientCountry() {
            return ultimateRecipientCountryNativeGet(getNativeContext());
        }

        public String getUltimateRecipientStreet() {
            return ultimateRecipientStreetNativeGet(getNativeContext());
        }

        public String getUltimateRecipientCity() {
            return ultimateRecipientCityNativeGet(getNativeContext());
        }

        public String getUltimateRecipientHouseNumber() {
            return ultimateRecipientHouseNumberNativeGet(getNativeContext());
        }
    }
}
