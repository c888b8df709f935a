/*
 * Wraps a legacy, settings-driven Swiss payment slip recognizer in the entity recognizer API. A
 * SwissSlipRecognizerSettings object is always created or read first, because the native
 * recognizer is built from the settings' native context. The result handle is then derived from
 * that recognizer handle. The nested Result reads its values from a SwissSlipRecognitionResult
 * obtained through getLegacyResult, returning null, or 0 for the amount, when no legacy result is
 * present.
 */
package com.microblink.entities.recognizers.photopay.switzerland.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.recognition.NativeLibraryLoader;
import com.microblink.recognizers.BaseLegacyRecognizerWrapper;
import com.microblink.recognizers.photopay.switzerland.slip.SwissSlipRecognitionResult;
import com.microblink.recognizers.photopay.switzerland.slip.SwissSlipRecognizerSettings;

import java.math.BigDecimal;

/**
 * The generic parameters bind the wrapper to the slip settings type and to the nested Result.
 */
public class SwitzerlandSlipRecognizer extends BaseLegacyRecognizerWrapper<SwissSlipRecognizerSettings, com.microblink.entities.recognizers.photopay.switzerland.slip.SwitzerlandSlipRecognizer.Result> {
    public static final Parcelable.Creator<SwitzerlandSlipRecognizer> CREATOR;

    public static final class RecognizerCreator implements Parcelable.Creator<SwitzerlandSlipRecognizer> {
        @Override
        public SwitzerlandSlipRecognizer createFromParcel(Parcel parcel) {
            // The settings must be read first, since the native recognizer below is constructed
            // from their native context; the rest of the parcel is then handed to the superclass.
            SwissSlipRecognizerSettings settings = (SwissSlipRecognizerSettings) parcel.readParcelable(SwissSlipRecognizerSettings.class.getClassLoader());
            return new SwitzerlandSlipRecognizer(parcel, settings, BaseLegacyRecognizerWrapper.nativeConstruct(settings.getNativeContext()));
        }

        @Override
        public SwitzerlandSlipRecognizer[] newArray(int size) {
            return new SwitzerlandSlipRecognizer[size];
        }
    }

    static {
        // Loads the native library before CREATOR exists, so native construction during
        // unparceling can proceed.
        NativeLibraryLoader.ensureLoaded();
        CREATOR = new RecognizerCreator();
    }

    public SwitzerlandSlipRecognizer() {
        // A default settings object drives the native construction.
        this(new SwissSlipRecognizerSettings());
    }

    // Builds the native recognizer from the given settings' native context.
    private SwitzerlandSlipRecognizer(SwissSlipRecognizerSettings settings) {
        this(settings, BaseLegacyRecognizerWrapper.nativeConstruct(settings.getNativeContext()));
    }

    private SwitzerlandSlipRecognizer(SwissSlipRecognizerSettings settings, long nativeContext) {
        // The Result wraps the result context derived from the newly constructed recognizer
        // handle.
        super(settings, new Result(Entity.nativeGetNativeResultContext(nativeContext)), nativeContext);
    }

    @Override
    public SwitzerlandSlipRecognizer clone() {
        // Cloning copies the settings and builds a new native recognizer from them, rather than
        // copying this recognizer's native state as the Result clone does.
        SwissSlipRecognizerSettings clonedSettings = this.settings.clone();
        return new SwitzerlandSlipRecognizer(clonedSettings, BaseLegacyRecognizerWrapper.nativeConstruct(clonedSettings.getNativeContext()));
    }

    private SwitzerlandSlipRecognizer(Parcel parcel, SwissSlipRecognizerSettings settings, long nativeContext) {
        // Shares the parcel path with CREATOR: the settings have already been read, and the
        // superclass consumes the remaining parcel data.
        super(nativeContext, settings, new Result(Entity.nativeGetNativeResultContext(nativeContext)), parcel);
    }

    public static final class Result extends com.microblink.recognizers.BaseLegacyRecognizerWrapper.Result<SwissSlipRecognitionResult> {
        public static final Parcelable.Creator<com.microblink.entities.recognizers.photopay.switzerland.slip.SwitzerlandSlipRecognizer.Result> CREATOR;

        /**
         * Private constructor, so only the static CREATOR instance is used.
         */
        static final class ResultCreator implements Parcelable.Creator<com.microblink.entities.recognizers.photopay.switzerland.slip.SwitzerlandSlipRecognizer.Result> {
            private ResultCreator() {
            }

            @Override
            public com.microblink.entities.recognizers.photopay.switzerland.slip.SwitzerlandSlipRecognizer.Result createFromParcel(Parcel parcel) {
                return new com.microblink.entities.recognizers.photopay.switzerland.slip.SwitzerlandSlipRecognizer.Result(parcel);
            }

            @Override
            public com.microblink.entities.recognizers.photopay.switzerland.slip.SwitzerlandSlipRecognizer.Result[] newArray(int size) {
                return new com.microblink.entities.recognizers.photopay.switzerland.slip.SwitzerlandSlipRecognizer.Result[size];
            }
        }

        static {
            CREATOR = new ResultCreator();
        }

        protected Result(long nativeContext) {
            super(nativeContext);
        }

        Result(Parcel parcel) {
            // Passes -1L instead of a constructed native handle, then fills the state from the
            // parcel.
            super(-1L);
            readFromParcel(parcel);
        }

        public String getCurrency() {
            // Each getter checks for a missing legacy result and returns null rather than
            // throwing.
            return getLegacyResult() != null ? getLegacyResult().getCurrency() : null;
        }

        public String getCurrencyCode() {
            return getLegacyResult() != null ? getLegacyResult().getCurrencyCode() : null;
        }

        public int getAmount() {
            // Returns 0 when no legacy result exists, so a missing result and a zero amount look
            // the same; check getLegacyResult() to tell them apart.
            return getLegacyResult() != null ? getLegacyResult().getAmount() : 0;
        }

        public BigDecimal getParsedAmount() {
            return getLegacyResult() != null ? getLegacyResult().getParsedAmount() : null;
        }

        public String getSubscriberNumber() {
            return getLegacyResult() != null ? getLegacyResult().getSubscriberNumber() : null;
        }

        public String getReferenceNumber() {
            return getLegacyResult() != null ? getLegacyResult().getReferenceNumber() : null;
        }

        @Override
        public BaseLegacyRecognizerWrapper.Result clone() {
            // Copies the native result state through the inherited nativeCopy; the declared return
            // type is the base wrapper Result, so callers must cast to reach the slip getters.
            return new com.microblink.entities.recognizers.photopay.switzerland.slip.SwitzerlandSlipRecognizer.Result(BaseLegacyRecognizerWrapper.Result.nativeCopy(getNativeContext()));
        }
    }
}
