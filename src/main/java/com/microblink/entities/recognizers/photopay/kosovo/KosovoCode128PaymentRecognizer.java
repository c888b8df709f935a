/*
 * Wraps a native Code128 payment-slip recognizer. The outer class holds a native recognizer handle
 * and builds its Result around the result context taken from that handle, so every Result getter
 * reads its value from native memory through a static native call. The no-argument constructor,
 * clone and the Parcel creator each allocate a new native recognizer with nativeConstruct. A
 * Result can be copied, turned into bytes, refilled from bytes, or filled from another recognizer
 * of this type through consumeResultFrom.
 */
package com.microblink.entities.recognizers.photopay.kosovo;

import android.os.Parcel;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.recognition.NativeLibraryLoader;

/**
 * Recognizer for KosovoPayment recognition.
 */

public final class KosovoCode128PaymentRecognizer extends Recognizer<KosovoCode128PaymentRecognizer.Result> {

    static {
        // Runs once when the class is initialized, so the native methods are bound before any
        // constructor calls nativeConstruct.
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Result object for KosovoPayment recognizer.
     */
    public static final class Result extends Recognizer.Result {
        /**
         * Constructs new Result.
         */
        protected Result(long nativeContext) {
            super(nativeContext);
        }

        /**
         * @return Amount recognized on the slip.
         */
        public final int getAmount() {
            // Nothing is cached on the Java side; each getter asks the native result again, so the
            // value follows the latest native state.
            return amountNativeGet(getNativeContext());
        }

        /**
         * @return Raw Code128 data
         */
        public final String getCode128Result() { return code128ResultNativeGet(getNativeContext()); }

        /**
         * @return Customer ID
         */
        public final String getCustomerID() {
            return customerIDNativeGet(getNativeContext());
        }

        /**
         * @return customer's district
         */
        public final String getDistrict() {
            return districtNativeGet(getNativeContext());
        }

        /**
         * @return Due date
         */
        public final String getDueDate() {
            return dueDateNativeGet(getNativeContext());
        }

        /**
         * @return Payer's account number
         */
        public final String getPayerAccountNumber() {
            return payerAccountNumberNativeGet(getNativeContext());
        }

        /**
         * @return Reference number recognized on the slip
         */
        public final String getReference() {
            return referenceNativeGet(getNativeContext());
        }

        /**
         * @return Type of service
         */
        public final String getService() {
            return serviceNativeGet(getNativeContext());
        }

        /**
         * @return Returns Slip ID type
         */
        public final KosovoCode128SlipIdType getSlipId() {
            // The native int is used directly as an index into KosovoCode128SlipIdType.values();
            // for example, 0 gives the first constant. A value outside the enum's range makes the
            // array access throw ArrayIndexOutOfBoundsException.
            return KosovoCode128SlipIdType.values()[slipIdNativeGet(getNativeContext())];
        }

        /**
         * @return Utility ID
         */
        public final String getUtilityID() {
            return utilityIDNativeGet(getNativeContext());
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(getNativeContext());
        }

        @Override
        public final Result clone() {
            // nativeCopy gives the clone its own native context, so later changes to either object
            // do not reach the other.
            return new Result(nativeCopy(getNativeContext()));
        }

        @Override
        public final void deserialize(byte[] bytes) {
            // Overwrites this Result's native state in place instead of building a new Result.
            nativeDeserialize(getNativeContext(), bytes);
        }

        @Override
        public final String toString() {
            return "Kosovo Code128payment Recognizer";
        }

        @Override
        public final void destruct(long ptr) {
            // Frees the native result at ptr, which is a handle separate from the recognizer's
            // own.
            nativeDestruct(ptr);
        }

        private native static int amountNativeGet(long instance);
        private native static String code128ResultNativeGet(long instance);
        private native static String customerIDNativeGet(long instance);
        private native static String districtNativeGet(long instance);
        private native static String dueDateNativeGet(long instance);
        private native static String payerAccountNumberNativeGet(long instance);
        private native static String referenceNativeGet(long instance);
        private native static String serviceNativeGet(long instance);
        private native static int slipIdNativeGet(long instance);
        private native static String utilityIDNativeGet(long instance);
        private native static long nativeConstruct();
        private native static byte[] nativeSerialize(long instance);
        private native static void nativeDeserialize(long instance, byte[] arr);
        private native static long nativeCopy(long instance);
        private native static void nativeDestruct(long instance);

        public static final Creator<Result> CREATOR = new Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel source) {
                // A new native result is allocated first, because readFromParcel needs a live
                // native context to write the parcel's data into.
                Result r = new Result(nativeConstruct());
                r.readFromParcel(source);
                return r;
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }

    /**
     * Creates recognizer instance.
     */
    public KosovoCode128PaymentRecognizer() {
        // The native recognizer is created first; its handle is then used to look up the result
        // context that the Result wraps.
        this(nativeConstruct());
    }

    @Override
    public final void destruct(long ptr) {
        nativeDestruct(ptr);
    }

    private KosovoCode128PaymentRecognizer(long ptr) {
        // The Result is given the result context owned by the native recognizer at ptr, so it is
        // not allocated separately.
        super(ptr, new KosovoCode128PaymentRecognizer.Result(nativeGetNativeResultContext(ptr)));
    }

    private KosovoCode128PaymentRecognizer(final Parcel in, long ptr) {
        super(ptr, new KosovoCode128PaymentRecognizer.Result(nativeGetNativeResultContext(ptr)), in);
    }

    @Override
    public final KosovoCode128PaymentRecognizer clone() {
        // Builds a new native recognizer instead of copying this one, so the clone starts with
        // fresh native state and its own result.
        return new KosovoCode128PaymentRecognizer(nativeConstruct());
    }

    @Override
    public final void consumeResultFrom(final Entity recognizer) {
        // Consuming from itself returns at once. Any other type is rejected before the native
        // call, so that call only ever gets a result context from this recognizer type.
        if (this == recognizer) {
            return;
        }
        if (!(recognizer instanceof KosovoCode128PaymentRecognizer)) {
            throw new IllegalArgumentException("Parameter type has to be KosovoCode128PaymentRecognizer");
        }
        // Passes the other recognizer's result context, so the native side merges that result into
        // this recognizer.
        nativeConsumeResult(getNativeContext(), recognizer.getResult().getNativeContext());
    }

    @Override
    public final byte[] serialize() {
        // This recognizer returns null here; the byte form is provided by its Result's serialize
        // and deserialize.
        return null;
    }

    @Override
    public final void deserialize(byte[] bytes) {
    }

    private native static long nativeConstruct();
    private native static void nativeConsumeResult(long instance, long resultPtr);
    private native static void nativeDestruct(long nativeContext);

    public static final Creator<KosovoCode128PaymentRecognizer> CREATOR = new Creator<KosovoCode128PaymentRecognizer>() {
        @Override
        public KosovoCode128PaymentRecognizer createFromParcel(Parcel parcel) {
            // Each unparcel allocates a fresh native recognizer and hands the parcel to the base
            // constructor.
            return new KosovoCode128PaymentRecognizer(parcel, KosovoCode128PaymentRecognizer.nativeConstruct());
        }

        @Override
        public KosovoCode128PaymentRecognizer[] newArray(int i) {
            return new KosovoCode128PaymentRecognizer[i];
        }
    };
}
