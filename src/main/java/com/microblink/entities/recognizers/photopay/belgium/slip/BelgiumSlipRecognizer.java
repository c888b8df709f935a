/*
 * Wraps a settings-driven legacy Belgian slip recognizer as a parcelable recognizer entity and
 * exposes its legacy recognition result through typed getters. Each way of building one (default,
 * clone, parcel) first gets a settings object. It then passes the settings' native context to
 * BaseLegacyRecognizerWrapper.nativeConstruct for a native handle. Last, it builds a Result from
 * the result context that Entity.nativeGetNativeResultContext returns for that handle. The Result
 * getters read the wrapped legacy result and fall back to null or zero when there is none.
 */
package com.microblink.entities.recognizers.photopay.belgium.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.recognition.NativeLibraryLoader;
import com.microblink.recognizers.BaseLegacyRecognizerWrapper;
import com.microblink.recognizers.photopay.belgium.slip.BelgianSlipRecognitionResult;
import com.microblink.recognizers.photopay.belgium.slip.BelgianSlipRecognizerSettings;

import java.math.BigDecimal;

public class BelgiumSlipRecognizer extends BaseLegacyRecognizerWrapper<BelgianSlipRecognizerSettings, BelgiumSlipRecognizer.Result> {
    /**
     * Android rebuilds recognizers through this creator, which reads the settings from the parcel
     * before anything else.
     */
    public static final Parcelable.Creator<BelgiumSlipRecognizer> CREATOR = new RecognizerCreator();

    static {
        // Runs once at class initialization, so the native library is loaded before any
        // constructor or creator here makes a native call.
        NativeLibraryLoader.ensureLoaded();
    }

    @Override
    public BelgiumSlipRecognizer clone() {
        // The settings are cloned and a fresh native handle is built from the clone, so the copy
        // and the original share neither settings nor native handle.
        BelgianSlipRecognizerSettings clonedSettings = settings.cloneSettings();
        return new BelgiumSlipRecognizer(
                clonedSettings,
                BaseLegacyRecognizerWrapper.nativeConstruct(clonedSettings.getNativeContext())
        );
    }


    private BelgiumSlipRecognizer(Parcel source, BelgianSlipRecognizerSettings settings, long jniContext) {
        // Used only by RecognizerCreator; by the time the parcel arrives here, the settings have
        // already been read from it.
        super(
                jniContext,
                settings,
                new Result(Entity.nativeGetNativeResultContext(jniContext)),
                source
        );
    }

    /**
     * Every non-parcel path ends here: the Result is bound to the result context of the handle
     * just built.
     */
    private BelgiumSlipRecognizer(BelgianSlipRecognizerSettings settings, long jniContext) {
        super(
                settings,
                new Result(Entity.nativeGetNativeResultContext(jniContext)),
                jniContext
        );
    }

    // Builds the native recognizer from the given settings' native context.
    private BelgiumSlipRecognizer(BelgianSlipRecognizerSettings settings) {
        this(settings, BaseLegacyRecognizerWrapper.nativeConstruct(settings.getNativeContext()));
    }

    public BelgiumSlipRecognizer() {
        this(new BelgianSlipRecognizerSettings());
    }

    public static final class RecognizerCreator implements Parcelable.Creator<BelgiumSlipRecognizer> {
        @Override
        public final BelgiumSlipRecognizer createFromParcel( Parcel source ) {
            // Parcel reads are sequential, so reading the settings first leaves the parcel
            // positioned after them when it is passed on below.
            BelgianSlipRecognizerSettings settings = (BelgianSlipRecognizerSettings) source.readParcelable(BelgianSlipRecognizerSettings.class.getClassLoader());
            return new BelgiumSlipRecognizer(
                    source,
                    settings,
                    BaseLegacyRecognizerWrapper.nativeConstruct(settings.getNativeContext())
            );
        }

        @Override
        public final BelgiumSlipRecognizer[] newArray( int size ) {
            return new BelgiumSlipRecognizer[ size ];
        }
    }

    public static final class Result extends BaseLegacyRecognizerWrapper.Result<BelgianSlipRecognitionResult> {
        public static final Parcelable.Creator<Result> CREATOR = new ResultCreator();

        /**
         * Passes -1 to the superclass instead of a native-derived context, then restores the
         * legacy result from the parcel.
         */
        private Result(Parcel source) {
            super(
                    -1
            );
            readFromParcel( source );
        }

        protected Result(long jniContext) {
            super( jniContext );
        }

        public final String getIBAN() {
            // Each getter first checks for a legacy result. Without one, the String and BigDecimal
            // getters return null and getAmount returns 0, so a zero amount alone cannot tell a
            // real zero from a missing result.
            return getLegacyResult() != null ? getLegacyResult().getIBAN() : null;
        }

        public final int getAmount() {
            return getLegacyResult() != null ? getLegacyResult().getAmount() : 0;
        }

        public final String getCurrency() {
            return getLegacyResult() != null ? getLegacyResult().getCurrency() : null;
        }

        public final String getRecipientName() {
            return getLegacyResult() != null ? getLegacyResult().getRecipientName() : null;
        }

        public final String getReference() {
            return getLegacyResult() != null ? getLegacyResult().getReference() : null;
        }

        public final BigDecimal getParsedAmount() {
            return getLegacyResult() != null ? getLegacyResult().getParsedAmount() : null;
        }

        @Override
        public final BaseLegacyRecognizerWrapper.Result clone() {
            // Copies the native result through nativeCopy instead of sharing this result's handle.
            return new Result(nativeCopy(getNativeContext()));
        }
    }

    static final class ResultCreator implements Parcelable.Creator<Result> {
        private ResultCreator() {
        }

        @Override
        public final BelgiumSlipRecognizer.Result createFromParcel(Parcel source) {
            return new BelgiumSlipRecognizer.Result(source);
        }

        @Override
        public final BelgiumSlipRecognizer.Result[] newArray(int size) {
            return new BelgiumSlipRecognizer.Result[size];
        }
    }
}
