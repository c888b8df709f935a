/*
 * Recognizes German payment QR codes through a native engine; the Java class holds only a native
 * context handle and forwards every setting, copy, serialization and destruction call to JNI
 * methods. Each recognizer owns a native context, and its Result wraps the result context that
 * native code exposes for that recognizer, so reading the Result after recognition returns the
 * fields native code filled in. Result getters read values from native memory on each call, with
 * nothing cached in Java. The parcel creators build a fresh native object first and then restore
 * state from the parcel, and consumeResultFrom moves results in from another recognizer of the
 * same type.
 */
package com.microblink.entities.recognizers.photopay.germany;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.recognition.NativeLibraryLoader;

public final class GermanyQrCodePaymentRecognizer extends Recognizer<GermanyQrCodePaymentRecognizer.Result> {

    public boolean isSlowerThoroughScan() {
        // Read from native state on every call; no Java field mirrors this setting.
        return slowerThoroughScanNativeGet(getNativeContext());
    }

    public void setSlowerThoroughScan(boolean slowerThoroughScan) {
        // Stored only in the native context, so a later clone or serialize picks it up from there.
        slowerThoroughScanNativeSet(getNativeContext(), slowerThoroughScan);
    }

    public GermanyQrCodePaymentRecognizer() {
        // Allocates a new native context and hands it to the private constructor, which also
        // attaches the matching Result.
        this(nativeConstruct());
    }

    @Override
    public final void destruct(long context) {
        // Releases the native recognizer behind the given handle through JNI.
        nativeDestruct(context);
    }

    @Override
    public final void consumeResultFrom(Entity sourceRecognizer) {
        // Consuming from itself is skipped, since the source's result already lives in this
        // recognizer's context.
        if (this != sourceRecognizer) {
            if (!(sourceRecognizer instanceof GermanyQrCodePaymentRecognizer)) {
                // Any other type is rejected before the native call, which receives the source's
                // result context only as a raw handle.
                throw new IllegalArgumentException("Parameter type has to be GermanyQrCodePaymentRecognizer");
            }
            // Passes this recognizer's context and the source's result context to native code,
            // which applies the source's result to this recognizer.
            nativeConsumeResult(getNativeContext(), sourceRecognizer.getResult().getNativeContext());
        }
    }

    @Override
    public GermanyQrCodePaymentRecognizer clone() {
        // nativeCopy yields a new context from the current one; the new recognizer wraps it and
        // gets its own Result from that copy's result context.
        long clonedSettingsNativeContext = nativeCopy(getNativeContext());
        return new GermanyQrCodePaymentRecognizer(clonedSettingsNativeContext);
    }

    @Override
    public byte[] serialize() {
        // The settings state is produced by native code as a byte array; deserialize on a context
        // restores it.
        return nativeSerialize(getNativeContext());
    }

    @Override
    public void deserialize(byte[] serializedState) {
        nativeDeserialize(getNativeContext(), serializedState);
    }

    /**
     * Each getter calls a native getter on the result context, so values change whenever native
     * recognition updates that context.
     */
    public static final class Result extends Recognizer.Result {

        protected Result(long nativeContext) {
            super(nativeContext);
        }

        public final String getRecipientName() {
            return recipientNameNativeGet(getNativeContext());
        }

        public final String getAccountNumber() {
            return accountNumberNativeGet(getNativeContext());
        }

        public final String getBankCode() {
            return bankCodeNativeGet(getNativeContext());
        }

        public final int getAmount() {
            return amountNativeGet(getNativeContext());
        }

        public final String getCurrency() {
            return currencyNativeGet(getNativeContext());
        }

        public final String getPurposeCode() {
            return purposeCodeNativeGet(getNativeContext());
        }

        public final String getReference() {
            return referenceNativeGet(getNativeContext());
        }

        public final String getPaymentDescription() {
            return paymentDescriptionNativeGet(getNativeContext());
        }

        public final String getFormType() {
            return formTypeNativeGet(getNativeContext());
        }

        public final String getFormVersion() {
            return formVersionNativeGet(getNativeContext());
        }

        public final String getFormFunction() {
            return formFunctionNativeGet(getNativeContext());
        }

        public final String getPostingKey() {
            return postingKeyNativeGet(getNativeContext());
        }

        public final String getExecutionDate() {
            return executionDateNativeGet(getNativeContext());
        }

        public final String getPeriodicTimeUnit() {
            return periodicTimeUnitNativeGet(getNativeContext());
        }

        public final int getPeriodicTimeUnitRotation() {
            // Returned as an int straight from native code, unlike the periodic date getters,
            // which return strings.
            return periodicTimeUnitRotationNativeGet(getNativeContext());
        }

        public final String getPeriodicFirstExecutionDate() {
            return periodicFirstExecutionDateNativeGet(getNativeContext());
        }

        public final String getPeriodicLastExecutionDate() {
            return periodicLastExecutionDateNativeGet(getNativeContext());
        }

        public final String getAuthority() {
            return authorityNativeGet(getNativeContext());
        }

        public final String getDateOfSignature() {
            return dateOfSignatureNativeGet(getNativeContext());
        }

        public final String getBic() {
            return bicNativeGet(getNativeContext());
        }

        public final String getIban() {
            return ibanNativeGet(getNativeContext());
        }

        public final String getMandateId() {
            return mandateIdNativeGet(getNativeContext());
        }

        public final String getCreditorId() {
            return creditorIdNativeGet(getNativeContext());
        }

        public final String getDisplayData() {
            return displayDataNativeGet(getNativeContext());
        }

        public final String getRawResult() {
            return rawResultNativeGet(getNativeContext());
        }

        @Override
        public String toString() {
            // Returns a fixed label, not any of the recognized field values.
            return "Germany Qr Code Payment Recognizer";
        }

        @Override
        public byte[] serialize() {
            return nativeSerialize(getNativeContext());
        }

        @Override
        public void deserialize(byte[] serializedState) {
            nativeDeserialize(getNativeContext(), serializedState);
        }

        @Override
        public Result clone() {
            // The copy gets its own context from nativeCopy and its own Result wrapper, separate
            // from this one's handle.
            long nativeContextCopy = nativeCopy(getNativeContext());
            return new Result(nativeContextCopy);
        }

        @Override
        public final void destruct(long context) {
            // Releases the native result behind the given handle through JNI.
            nativeDestruct(context);
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(final Parcel parcel) {
                // A new native result is constructed first so that readFromParcel has a live
                // context to fill.
                Result result = new Result(nativeConstruct());
                result.readFromParcel(parcel);
                return result;
            }

            @Override
            public Result[] newArray(final int size) {
                return new Result[size];
            }
        };

        // native methods - JNI

        private static native long nativeConstruct();

        private static native byte[] nativeSerialize(long nativeContext);

        private static native void nativeDeserialize(long nativeContext, byte[] serializedState);

        private static native void nativeDestruct(long context);

        private static native long nativeCopy(long nativeContext);

        private static native String recipientNameNativeGet(long nativeContext);

        private static native String accountNumberNativeGet(long nativeContext);

        private static native String bankCodeNativeGet(long nativeContext);

        private static native int amountNativeGet(long nativeContext);

        private static native String currencyNativeGet(long nativeContext);

        private static native String purposeCodeNativeGet(long nativeContext);

        private static native String referenceNativeGet(long nativeContext);

        private static native String paymentDescriptionNativeGet(long nativeContext);

        private static native String formTypeNativeGet(long nativeContext);

        private static native String formVersionNativeGet(long nativeContext);

        private static native String formFunctionNativeGet(long nativeContext);

        private static native String postingKeyNativeGet(long nativeContext);

        private static native String executionDateNativeGet(long nativeContext);

        private static native String periodicTimeUnitNativeGet(long nativeContext);

        private static native int periodicTimeUnitRotationNativeGet(long nativeContext);

        private static native String periodicFirstExecutionDateNativeGet(long nativeContext);

        private static native String periodicLastExecutionDateNativeGet(long nativeContext);

        private static native String authorityNativeGet(long nativeContext);

        private static native String dateOfSignatureNativeGet(long nativeContext);

        private static native String bicNativeGet(long nativeContext);

        private static native String ibanNativeGet(long nativeContext);

        private static native String mandateIdNativeGet(long nativeContext);

        private static native String creditorIdNativeGet(long nativeContext);

        private static native String displayDataNativeGet(long nativeContext);

        private static native String rawResultNativeGet(long nativeContext);
    }

    private static native long nativeConstruct();

    private static native void nativeDestruct(long nativeContext);

    private static native void nativeConsumeResult(long nativeContext, long source);

    private static native long nativeCopy(long nativeContext);

    private static native byte[] nativeSerialize(long nativeContext);

    private static native void nativeDeserialize(long nativeContext, byte[] serializedState);

    private static native boolean slowerThoroughScanNativeGet(long nativeContext);

    private static native void slowerThoroughScanNativeSet(long nativeContext, boolean slowerThoroughScan);

    static {
        // Loads the native library when the class is initialized; JNI methods are resolved on
        // first call, so the declarations above it do not need the library yet.
        NativeLibraryLoader.ensureLoaded();
    }

    private GermanyQrCodePaymentRecognizer(long nativeContext) {
        // The Result is built from the native result context of this recognizer's context, tying
        // the two together.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    private GermanyQrCodePaymentRecognizer(Parcel parcel, long nativeContext) {
        // Same wiring as the plain constructor, but the superclass also receives the parcel to
        // restore state from.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)), parcel);
    }

    public static final Parcelable.Creator<GermanyQrCodePaymentRecognizer> CREATOR = new Parcelable.Creator<GermanyQrCodePaymentRecognizer>() {
        @Override
        public final GermanyQrCodePaymentRecognizer createFromParcel(Parcel parcel) {
            // A fresh native context is allocated before restoring, because the constructor needs
            // a live context to read the parcel into.
            return new GermanyQrCodePaymentRecognizer(parcel, nativeConstruct());
        }

        @Override
        public final GermanyQrCodePaymentRecognizer[] newArray(int length) {
            return new GermanyQrCodePaymentRecognizer[length];
        }
    };

}
