/*
 * Exposes a Czech payment-slip recognizer through the newer recognizer API by wrapping a legacy
 * settings object and a native recognizer built from it. Every construction path, whether default,
 * clone or parcel, first obtains settings, then asks native code for a recognizer from the
 * settings' native context, and finally builds a Result around that recognizer's native result
 * context. Result reads its fields through the legacy result held by its base class and falls back
 * to null or zero when none is present. The parcel creators rebuild recognizers and results from
 * the parcel contents.
 */
package com.microblink.entities.recognizers.photopay.czechia.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.recognition.NativeLibraryLoader;
import com.microblink.recognizers.BaseLegacyRecognizerWrapper;
import com.microblink.recognizers.photopay.czechia.slip.CzechSlipRecognitionResult;
import com.microblink.recognizers.photopay.czechia.slip.CzechSlipRecognizerSettings;

import java.math.BigDecimal;

public class CzechiaSlipRecognizer
        extends BaseLegacyRecognizerWrapper<CzechSlipRecognizerSettings, CzechiaSlipRecognizer.Result> {

    static {
        // Loads the native library when the class is initialized, so the native construction that
        // every constructor relies on can run.
        NativeLibraryLoader.ensureLoaded();
    }

    public CzechiaSlipRecognizer() {
        // Default settings are used here; their native context becomes the basis for the native
        // recognizer.
        this(new CzechSlipRecognizerSettings());
    }

    private CzechiaSlipRecognizer(CzechSlipRecognizerSettings settings) {
        // The native recognizer is created from the settings' native context, so the settings must
        // exist before this call.
        this(settings, nativeConstruct(settings.getNativeContext()));
    }

    private CzechiaSlipRecognizer(CzechSlipRecognizerSettings settings, long legacyRecognizer) {
        // The result wraps the native result context belonging to this native recognizer, so it
        // reports what that recognizer produced.
        super(settings, new CzechiaSlipRecognizer.Result(Entity.nativeGetNativeResultContext(legacyRecognizer)), legacyRecognizer);
    }

    @Override
    public CzechiaSlipRecognizer clone() {
        // Settings are cloned first, and the new native recognizer is built from the cloned
        // settings' context rather than the original's.
        CzechSlipRecognizerSettings clonedSettings = settings.cloneSettings();
        long legacyRecognizer = nativeConstruct(clonedSettings.getNativeContext());
        return new CzechiaSlipRecognizer(clonedSettings, legacyRecognizer);
    }

    static final class ResultCreator implements Parcelable.Creator<CzechiaSlipRecognizer.Result> {
        ResultCreator() {
        }

        @Override
        public final CzechiaSlipRecognizer.Result createFromParcel(Parcel in) {
            return new CzechiaSlipRecognizer.Result(in);
        }

        @Override
        public final CzechiaSlipRecognizer.Result[] newArray(int size) {
            return new CzechiaSlipRecognizer.Result[size];
        }
    }

    public static final class RecognizerCreator implements Parcelable.Creator<CzechiaSlipRecognizer> {

        @Override
        public final CzechiaSlipRecognizer createFromParcel(Parcel parcel) {
            // Settings are read from the parcel first because the native recognizer is built from
            // their native context; the remaining parcel data is handed to the superclass.
            CzechSlipRecognizerSettings settings = parcel.readParcelable(
                    CzechSlipRecognizerSettings.class.getClassLoader());
            long legacyRecognizer = nativeConstruct(settings.getNativeContext());
            return new CzechiaSlipRecognizer(parcel, settings, legacyRecognizer);
        }

        @Override
        public final CzechiaSlipRecognizer[] newArray(int length) {
            return new CzechiaSlipRecognizer[length];
        }
    }

    public static final Parcelable.Creator<CzechiaSlipRecognizer> CREATOR = new RecognizerCreator();

    private CzechiaSlipRecognizer(Parcel parcel, CzechSlipRecognizerSettings settings, long legacyRecognizer) {
        super(legacyRecognizer, settings, new Result(Entity.nativeGetNativeResultContext(legacyRecognizer)), parcel);
    }

    public static final class Result extends BaseLegacyRecognizerWrapper.Result<CzechSlipRecognitionResult> {

        public static final Parcelable.Creator<CzechiaSlipRecognizer.Result> CREATOR = new ResultCreator();

        protected Result(long legacyResult) {
            super(legacyResult);
        }

        Result(Parcel in) {
            // Starts with -1 as the native context, and all state then comes from the parcel.
            super(-1);
            readFromParcel(in);
        }

        public final String getAccountNumber() {
            if (getLegacyResult() != null) {
                return getLegacyResult().getAccountNumber();
            } else {
                return null;
            }
        }

        public final String getAccountPrefix() {
            if (getLegacyResult() != null) {
                return getLegacyResult().getAccountPrefix();
            } else {
                return null;
            }
        }

        /**
         * Returns 0 when there is no legacy result, so callers cannot tell a missing result from a
         * zero amount; getParsedAmount returns null in that case instead.
         */
        public final int getAmount() {
            if (getLegacyResult() != null) {
                return getLegacyResult().getAmount();
            } else {
                return 0;
            }
        }

        public final String getBankCode() {
            if (getLegacyResult() != null) {
                return getLegacyResult().getBankCode();
            } else {
                return null;
            }

        }

        public final String getConstantSymbol() {
            if (getLegacyResult() != null) {
                return getLegacyResult().getConstantSymbol();
            } else {
                return null;
            }
        }

        public final String getCurrency() {
            if (getLegacyResult() != null) {
                return getLegacyResult().getCurrency();
            } else {
                return null;
            }
        }

        public final BigDecimal getParsedAmount() {
            if (getLegacyResult() != null) {
                return getLegacyResult().getParsedAmount();
            } else {
                return null;
            }
        }

        public final String getSpecificSymbol() {
            if (getLegacyResult() != null) {
                return getLegacyResult().getSpecificSymbol();
            } else {
                return null;
            }
        }

        public final String getVariableSymbol() {
            if (getLegacyResult() != null) {
                return getLegacyResult().getVariableSymbol();
            } else {
                return null;
            }
        }

        @Override
        public final BaseLegacyRecognizerWrapper.Result clone() {
            // The clone wraps the context returned by nativeCopy for this result's native context.
            return new Result(nativeCopy(getNativeContext()));
        }
    }
}
