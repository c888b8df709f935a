package com.microblink.recognizers;

import android.os.Parcel;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.recognizers.settings.RecognizerSettings;

/**
 * <p>
 *     Base implementation of {@link Recognizer} that wraps legacy recognizer implementation compiled into native library.
 * </p>
 *
 * @param <S>
 *     type of recognizer settings
 * @param <R>
 *     type of recognizer result
 */
public abstract class BaseLegacyRecognizerWrapper<S extends RecognizerSettings, R extends BaseLegacyRecognizerWrapper.Result> extends Recognizer<R> {

    /**
     * Construct native recognizer object
     *
     * @param nativeSettingsContext
     *      native context handle
     * @return native context handle of newly constructed recognizer object
     */
    public static native long nativeConstruct(long nativeSettingsContext);

    /**
     * Copies result from the other recognizer's native result into this recognizer
     *
     * @param ourNativeContext
     *      native context handle of this recognizer
     * @param otherNativeResultContext
     *      native context handle of the result that should be consumed
     */
    private static native void nativeConsumeResult(long ourNativeContext, long otherNativeResultContext);

    /**
     * Destroys native recognizer object
     *
     * @param nativeContext
     *      native context handle
     */
    private static native void nativeDestruct(long nativeContext);

    /**
     * Settings used to configure this recognizer.
     */
    public S settings;

    /**
     * <p/>
     * Constructs new BaseLegacyRecognizerWrapper recognizer. Invoked internally from concrete implementation.
     *
     * @param settings
     *      settings for recognizer
     * @param result
     *      result holder
     * @param nativeContext
     *      native context handle of new native recognizer
     */
    public BaseLegacyRecognizerWrapper(S settings, R result, long nativeContext) {
        // The result holder is handed to the base class together with the native handle; settings
        // are stored only on this side.
        super(nativeContext, result);
        this.settings = settings;
    }

    /**
     * <p/>
     * Constructs recognizer restored from a Parcel.
     *
     * @param nativeContext
     *      native context handle
     * @param settings
     *      recognizer settings object
     * @param result
     *      recognizer result object
     * @param parcel
     *      parcel to read from
     */
    public BaseLegacyRecognizerWrapper(long nativeContext, S settings, R result, Parcel parcel) {
        super(nativeContext, result, parcel);
        this.settings = settings;
    }

    @Override
    public final byte[] serialize() {
        // unsupported operation since results
        // can be obtained from the legacy recognizer's result
        return null;
    }

    @Override
    public final void deserialize(byte[] bytes) {
        // unsupported operation since results
        // can be obtained from the legacy recognizer's result
    }

    @Override
    public final void destruct(long nativeContext) {
        // Destroys the native recognizer behind the given handle.
        nativeDestruct(nativeContext);
    }

    @Override
    public final void consumeResultFrom(Entity other) {
        // Consuming from itself would copy the native result onto itself, so it returns without
        // doing anything.
        if (this == other) {
            return;
        }
        // Only another legacy wrapper has a compatible native result, so any other entity type
        // throws IllegalArgumentException.
        if (!(other instanceof BaseLegacyRecognizerWrapper)) {
            throw new IllegalArgumentException("Parameter type has to be BaseLegacyRecognizerWrapper");
        }

        final BaseLegacyRecognizerWrapper otherRecognizer = (BaseLegacyRecognizerWrapper) other;

        // work only if given recognizer type is the same as this recognizer type
        if (otherRecognizer.getResult() instanceof BaseLegacyRecognizerWrapper.Result) {
            // If the other result is not a legacy result, nothing is copied and no error is
            // raised.
            BaseLegacyRecognizerWrapper.Result otherResult = (BaseLegacyRecognizerWrapper.Result) otherRecognizer.getResult();

            // The native result is copied first, then the Java-side legacy reference. After both
            // steps, this result and the other one report the same data.
            nativeConsumeResult(getNativeContext(), otherRecognizer.getResult().getNativeContext());

            // correctly copy legacy result reference so that getLegacyResult
            // method returns the same result object as getResult() method.
            ((BaseLegacyRecognizerWrapper.Result) getResult()).legacyResult = otherResult.getLegacyResult();
        }
    }

    /**
     * Returns whether this recognizer needs the camera to be in auto-focus mode during capture
     * in order to work properly.
     *
     * @return true if the autofocus should be on in order to successfully scan document, false otherwise
     */
    @Override
    public final boolean requiresAutofocus() {
        // Delegates to the settings, so a null settings field throws NullPointerException here and
        // in requiresLandscapeMode.
        return settings.requiresAutofocus();
    }

    /**
     * Returns whether this recognizer needs the camera to be in landscape mode
     *
     * @return true if the landscape mode should be on, false otherwise
     */
    @Override
    public final boolean requiresLandscapeMode() {
        return settings.requiresLandscapeMode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Settings are written before the base fields. The restoring code must read the settings
        // first, then pass them to the Parcel constructor, which reads the base fields.
        dest.writeParcelable(settings, flags);
        super.writeToParcel(dest, flags);
    }

    /**
     * <p>
     *     Abstract result implementation of legacy recognizer wrapper.
     * </p>
     */
    public static abstract class Result<R extends BaseRecognitionResult> extends Recognizer.Result {

        /**
         * Returns a copy of this result.
         *
         * @param nativeContext
         *      native context handle of result that needs to be copied
         * @return native context handle of copied result
         */
        public static native long nativeCopy(long nativeContext);

        /**
         * Destroys native result object
         *
         * @param nativeContext
         *      native context handle
         */
        private static native void nativeDestruct(long nativeContext);

        /**
         * Gets wrapped legacy result
         *
         * @param nativeContext
         *      native context handle
         * @param <R>
         *      type of legacy result
         * @return the legacy result
         */
        private static native <R extends BaseRecognitionResult> R nativeGetLegacyResult(long nativeContext);

        /**
         * Legacy result object, used when the native layer returns no result
         */
        R legacyResult;

        public Result(long nativeContext) {
            super(nativeContext);
        }

        @Override
        public final Recognizer.Result.State getResultState() {
            // The state comes from the legacy result when one is available: empty gives Empty,
            // valid gives Valid, anything else gives Uncertain. Without a legacy result, the base
            // class decides.
            R legacyResult = getLegacyResult();
            if (legacyResult == null) {
                return super.getResultState();
            } else if (legacyResult.isEmpty()) {
                return Recognizer.Result.State.Empty;
            } else if (legacyResult.isEmpty() || legacyResult.isValid()) {
                return Recognizer.Result.State.Valid;
            } else {
                return Recognizer.Result.State.Uncertain;
            }
        }

        /**
         * Returns the legacy result object which is base result of legacy recognizer.
         *
         * @return base recognition result object or null if it's not available
         */
        public final R getLegacyResult() {
            // The live native result takes precedence. The stored field, set by readFromParcel or
            // consumeResultFrom, is used only when the native side returns null.
            BaseRecognitionResult latestResult = nativeGetLegacyResult(getNativeContext());
            if (latestResult == null) {
                latestResult = legacyResult;
            }
            return (R) latestResult;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // Only the legacy result is parcelled; the base class fields are not written.
            // readFromParcel must read exactly this one parcelable.
            dest.writeParcelable(getLegacyResult(), 0);
        }

        @Override
        public final void readFromParcel(Parcel source) {
            // Uses the class loader of BaseRecognitionResult to instantiate the concrete result
            // class stored in the parcel.
            legacyResult = (R) source.readParcelable(BaseRecognitionResult.class.getClassLoader());
        }

        @Override
        public void destruct(long nativeContext_) {
            nativeDestruct(getNativeContext());
        }

        @Override
        public final byte[] serialize() {
            // unsupported, since results can be extracted from BaseRecognitionResult
            return null;
        }

        @Override
        public final void deserialize(byte[] bytes) {
            // unsupported, since results can be extracted from BaseRecognitionResult
        }
    }
}
