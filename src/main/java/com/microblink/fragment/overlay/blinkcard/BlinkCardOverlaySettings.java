package com.microblink.fragment.overlay.blinkcard;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.fragment.overlay.components.settings.OverlayCameraSettings;
import com.microblink.image.CurrentImageListener;
import com.microblink.image.DebugImageListener;
import com.microblink.uisettings.options.OcrResultDisplayMode;

/**
 * Settings that customize the behavior of the BlinkCard scanning overlay.
 */
public class BlinkCardOverlaySettings {

    /**
     * Builder class that helps in building the {@link BlinkCardOverlaySettings}.
     */
    public static class Builder {

        /** Reference to parent camera settings */
        OverlayCameraSettings cameraSettings;

        /** Recognizer bundle that will be used for recognition */
        RecognizerBundle recognizerBundle;

        /** Reference to {@link DebugImageListener} */
        DebugImageListener debugImageListener;

        /** Reference to {@link CurrentImageListener}. It will be
         *  invoked when current image changes.
         */
        CurrentImageListener currentImageListener;

        /** Should high resolution full camera frame be captured when scanning is successful.
         *  By default, this feature is turned off. Use {@link #isHighResSuccessFrameCaptureEnabled(boolean)}
         *  to turn on the feature.
         */
        boolean highResSuccessFrameCaptureEnabled;

        /** Resource ID of the beep resource. */
        int beepResourceId;

        /** Resource ID of the optional splash bitmap. */
        int splashResourceId;

        /**
         * What should the "OCR in progress" progress bar contain. Animated dots by default.
         */
        OcrResultDisplayMode ocrResultDisplayMode;

        /**
         * Start building the settings. Use method chaining to create the desired UI {@link BlinkCardOverlaySettings}.
         *
         * @param recognizerBundle parent {@link RecognizerBundle}. It tells what is necessary
         *                         for data extraction.
         */
        public Builder(RecognizerBundle recognizerBundle) {
            // The bundle reference is stored as given, with no null check. Every settings instance
            // built from this builder shares that same bundle object.
            this.recognizerBundle = recognizerBundle;
            // Camera settings start as a default-built instance, so build() only passes null here
            // if setCameraSettings(null) was called.
            this.cameraSettings = new OverlayCameraSettings.Builder().build();
            // beepResourceId and splashResourceId are not assigned here and keep the int default
            // of 0 unless their setters are called.
            this.highResSuccessFrameCaptureEnabled = false;
            // This default is what the "OCR in progress" bar shows when setOcrResultDisplayMode is
            // never called.
            this.ocrResultDisplayMode = OcrResultDisplayMode.ANIMATED_DOTS;
        }

        /**
         * Build the settings.
         *
         * @return the new instance of {@link BlinkCardOverlaySettings}
         */
        public BlinkCardOverlaySettings build() {
            // Argument order must match the constructor, which differs from the field order:
            // splash comes first and beep comes after the high-res flag. Both IDs are ints, so
            // swapping them still compiles. Each call makes a new instance from the builder's
            // current state, so the builder can be changed and built again.
            return new BlinkCardOverlaySettings(this.splashResourceId, this.cameraSettings, this.recognizerBundle,
                    this.debugImageListener, this.currentImageListener, this.highResSuccessFrameCaptureEnabled, this.beepResourceId, this.ocrResultDisplayMode);
        }

        /**
         * Should high resolution full camera frame be captured when scanning is successful.
         * This feature is by default turned off.
         *
         * @param highResSuccessFrameCaptureEnabled should high-res frame capture be enabled
         * @return this Builder instance
         */
        public Builder isHighResSuccessFrameCaptureEnabled(boolean highResSuccessFrameCaptureEnabled) {
            this.highResSuccessFrameCaptureEnabled = highResSuccessFrameCaptureEnabled;
            return this;
        }

        /**
         * Set the resource ID of the optional beep resource.
         *
         * @param beepResourceId resource ID of the beep resource
         * @return this Builder instance
         */
        public Builder setBeepResourceId(int beepResourceId) {
            this.beepResourceId = beepResourceId;
            return this;
        }

        /**
         * Set the {@link OverlayCameraSettings} that customize the settings of the camera with
         * which the video feed will be captured.
         *
         * @param cameraSettings new camera settings that will be used while scanning
         * @return this
         */
        public Builder setCameraSettings(OverlayCameraSettings cameraSettings) {
            // Replaces the default-built camera settings. A null value is accepted and passed on
            // by build().
            this.cameraSettings = cameraSettings;
            return this;
        }

        /**
         * Set the current camera image listener
         *
         * @param currentImageListener current image listener to invoke
         * @return this Builder instance
         */
        public Builder setCurrentImageListener(CurrentImageListener currentImageListener) {
            this.currentImageListener = currentImageListener;
            return this;
        }

        /**
         * Set the debug image listener
         *
         * @param debugImageListener new debug image listener
         * @return this Builder instance
         */
        public Builder setDebugImageListener(DebugImageListener debugImageListener) {
            this.debugImageListener = debugImageListener;
            return this;
        }

        /**
         * What should the "OCR in progress" progress bar contain. Animated dots by default.
         *
         * @param ocrResultDisplayMode Type of displayed OCR progress bar.
         *
         * @return this Builder instance
         */
        public Builder setOcrResultDisplayMode(OcrResultDisplayMode ocrResultDisplayMode) {
            // A null value is accepted and overrides the ANIMATED_DOTS default.
            this.ocrResultDisplayMode = ocrResultDisplayMode;
            return this;
        }

        /**
         * Set the resource ID of the optional splash display bitmap.
         *
         * @param splashResourceId resource ID of the splash drawable
         * @return this Builder instance
         */
        public Builder setSplashResourceId(int splashResourceId) {
            this.splashResourceId = splashResourceId;
            return this;
        }
    }

    /** ID of splash drawable */
    private int splashResourceId;

    /** Parent camera settings */
    private OverlayCameraSettings cameraSettings;

    /** Parent recognizer bundle */
    private RecognizerBundle recognizerBundle;

    /** Reference to {@link DebugImageListener} */
    private DebugImageListener debugImageListener;

    /**
     * Reference to {@link CurrentImageListener}. It will be
     * invoked when current image changes.
     */
    private CurrentImageListener currentImageListener;

    /** Should high resolution full camera frame be captured when scanning is successful.
     *  By default, this feature is turned off.
     */
    private boolean highResSuccessFrameCaptureEnabled;

    /** Resource ID of the beep resource. */
    private int beepResourceId;

    /**
     * What should the "OCR in progress" progress bar contain.
     */
    private OcrResultDisplayMode ocrResultDisplayMode;

    /**
     * Create a new instance of {@link BlinkCardOverlaySettings} with provided parameters
     *
     * @param splashResourceId optional resource ID of splash drawable
     * @param cameraSettings the camera settings
     * @param recognizerBundle recognizer that configures the scanning
     * @param debugImageListener the debug image listener
     * @param currentImageListener the current image listener
     */
    BlinkCardOverlaySettings(int splashResourceId, OverlayCameraSettings cameraSettings, RecognizerBundle recognizerBundle,
                             DebugImageListener debugImageListener, CurrentImageListener currentImageListener,
                             boolean highResSuccessFrameCaptureEnabled, int beepResourceId, OcrResultDisplayMode ocrResultDisplayMode) {
        // Fields are assigned only here and have no setters, so a built instance keeps these
        // values. The referenced bundle, listeners and camera settings are shared with the
        // builder, not copied.
        this.cameraSettings = cameraSettings;
        this.recognizerBundle = recognizerBundle;
        this.debugImageListener = debugImageListener;
        this.currentImageListener = currentImageListener;
        this.highResSuccessFrameCaptureEnabled = highResSuccessFrameCaptureEnabled;
        this.beepResourceId = beepResourceId;
        this.splashResourceId = splashResourceId;
        this.ocrResultDisplayMode = ocrResultDisplayMode;
    }

    /**
     * Returns the resource ID of splash drawable.
     *
     * @return resource ID of splash drawable
     */
    int getSplashResourceId() {
        // Getters are package-private, so only classes in this package can read these settings.
        return splashResourceId;
    }

    /**
     * Returns the current value of the camera settings.
     *
     * @return current camera settings
     */
    OverlayCameraSettings getCameraSettings() {
        return cameraSettings;
    }

    /**
     * Returns the recognizer bundle that will be used for scanning.
     *
     * @return recognizer bundle that will be used for scanning
     */
    RecognizerBundle getRecognizerBundle() {
        return recognizerBundle;
    }

    /**
     * Returns the {@link DebugImageListener} that will receive debug images
     * during the scanning process.
     *
     * @return the {@link DebugImageListener} that will receive debug images
     */
    DebugImageListener getDebugImageListener() {
        return debugImageListener;
    }

    /**
     * Returns the {@link CurrentImageListener} that will receive updates
     * about current image that is being processed.
     *
     * @return the {@link CurrentImageListener} that will receive updates
     * about current image that is being processed.
     */
    CurrentImageListener getCurrentImageListener() {
        return currentImageListener;
    }

    /**
     * @return should high resolution full camera frame be captured when scanning is successful.
     *  By default, this feature is turned off.
     */
    boolean isHighResSuccessFrameCaptureEnabled() {
        return highResSuccessFrameCaptureEnabled;
    }

    /**
     * Resource ID of the beep resource.
     *
     * @return resource ID of the beep resource
     */
    int getBeepResourceId() {
        return beepResourceId;
    }

    /**
     * Returns the progress display mode: ANIMATED_DOTS unless the builder was given another value,
     * which may be null.
     */
    OcrResultDisplayMode getOcrResultDisplayMode() {
        return ocrResultDisplayMode;
    }
}
