/*
 * Holds immutable settings for the basic overlay, built by a fluent Builder whose setters each
 * return the builder. build copies the builder's fields once, so changing the builder later does
 * not alter a built object. The getters are package-private, so only classes in this package, such
 * as BasicOverlayController, read them. Camera settings are not taken from the builder: each built
 * object makes its own default camera settings.
 */
package com.microblink.fragment.overlay.basic;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.fragment.overlay.components.feedback.RecognitionFeedbackHandler;
import com.microblink.fragment.overlay.components.settings.ControlsLayoutConfig;
import com.microblink.fragment.overlay.components.settings.OverlayCameraSettings;
import com.microblink.fragment.overlay.components.statusmsg.StatusMessageTranslator;
import com.microblink.view.viewfinder.quadview.QuadViewPreset;

/**
 * Settings of the basic scanning overlay: viewfinder preset, OCR feedback, controls and status
 * messages; built by {@link Builder}.
 */
public class BasicOverlaySettings {

    /**
     * Builder of {@link BasicOverlaySettings}; by default the payment slip viewfinder, no OCR
     * feedback, no status message and the default camera settings.
     */
    public static class Builder {
        /**
         * The recognizer bundle is the only required value and is set only through the
         * constructor.
         */
        private final RecognizerBundle recognizerBundle;
        private QuadViewPreset quadViewPreset = QuadViewPreset.DEFAULT_CORNERS_FROM_PHOTOPAY_ACTIVITY;
        private RecognitionFeedbackHandler recognitionFeedbackHandler = RecognitionFeedbackHandler.EMPTY;
        private ControlsLayoutConfig controlsLayoutConfig = ControlsLayoutConfig.createDefault();
        /**
         * Left null by default, which makes BasicOverlayController skip the status text.
         */
        private StatusMessageTranslator statusMessageTranslator;

        public Builder(RecognizerBundle recognizerBundle) {
            this.recognizerBundle = recognizerBundle;
        }

        public Builder setQuadViewPreset(QuadViewPreset quadViewPreset) {
            this.quadViewPreset = quadViewPreset;
            return this;
        }

        public Builder setRecognitionFeedbackHandler(RecognitionFeedbackHandler recognitionFeedbackHandler) {
            this.recognitionFeedbackHandler = recognitionFeedbackHandler;
            return this;
        }

        public Builder setControlsLayoutConfig(ControlsLayoutConfig controlsLayoutConfig) {
            this.controlsLayoutConfig = controlsLayoutConfig;
            return this;
        }

        public Builder setStatusMessageTranslator(StatusMessageTranslator statusMessageTranslator) {
            this.statusMessageTranslator = statusMessageTranslator;
            return this;
        }

        public BasicOverlaySettings build() {
            return new BasicOverlaySettings(this);
        }
    }

    private final RecognizerBundle recognizerBundle;
    private final QuadViewPreset quadViewPreset;
    private final RecognitionFeedbackHandler recognitionFeedbackHandler;
    private final ControlsLayoutConfig controlsLayoutConfig;
    private final StatusMessageTranslator statusMessageTranslator;
    /**
     * The builder has no setter for camera settings, so every instance gets its own default camera
     * settings.
     */
    private final OverlayCameraSettings cameraSettings = new OverlayCameraSettings.Builder().build();

    /**
     * Copies references only, so the bundle and the other objects stay shared with whoever passed
     * them to the builder.
     */
    private BasicOverlaySettings(Builder builder) {
        recognizerBundle = builder.recognizerBundle;
        quadViewPreset = builder.quadViewPreset;
        recognitionFeedbackHandler = builder.recognitionFeedbackHandler;
        controlsLayoutConfig = builder.controlsLayoutConfig;
        statusMessageTranslator = builder.statusMessageTranslator;
    }

    /**
     * Package-private, like the other getters; read by BasicOverlayController.createOverlay.
     */
    RecognizerBundle getRecognizerBundle() {
        return recognizerBundle;
    }

    QuadViewPreset getQuadViewPreset() {
        return quadViewPreset;
    }

    RecognitionFeedbackHandler getRecognitionFeedbackHandler() {
        return recognitionFeedbackHandler;
    }

    ControlsLayoutConfig getControlsLayoutConfig() {
        return controlsLayoutConfig;
    }

    StatusMessageTranslator getStatusMessageTranslator() {
        return statusMessageTranslator;
    }

    /**
     * Passed to the base controller, which takes the camera type from it in onCreate.
     */
    OverlayCameraSettings getCameraSettings() {
        return cameraSettings;
    }
}
