/*
 * Configures the payment-scanning overlay: a corner viewfinder preset, status-message controls and
 * a feedback handler chosen by the stored OCR display mode. The display mode is written by the
 * setter and read back, with a default, each time the builder is created. The static mapping from
 * mode to handler is package-visible, so subclasses in this package, such as the OCR line
 * settings, reuse it when they build their own overlays.
 */
package com.microblink.uisettings;

import android.content.Intent;
import android.os.Parcelable;

import com.microblink.activity.PhotopayActivity;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.fragment.overlay.basic.BasicOverlaySettings;
import com.microblink.fragment.overlay.components.feedback.OcrCharsFeedbackHandler;
import com.microblink.fragment.overlay.components.feedback.OcrDotsFeedbackHandler;
import com.microblink.fragment.overlay.components.feedback.RecognitionFeedbackHandler;
import com.microblink.fragment.overlay.components.settings.ControlsLayoutConfig;
import com.microblink.fragment.overlay.components.statusmsg.PhotopayStatusMessageTranslator;
import com.microblink.uisettings.options.OcrResultDisplayMode;
import com.microblink.uisettings.options.OcrResultDisplayUIOptions;
import com.microblink.view.viewfinder.quadview.QuadViewPreset;

public class PhotopayUISettings extends BasicScanUISettings implements OcrResultDisplayUIOptions {

    private static final String showOcrResultModeKey = UISettings.createKey("PhotopayOverlay", "showOcrResultMode");

    public PhotopayUISettings(RecognizerBundle bundle) {
        super(bundle);
    }

    public PhotopayUISettings(Intent intent) {
        super(intent);
    }

    /**
     * The setting controls what kind of OCR result feedback will be displayed during scanning.
     *  By default, feedback with {@link com.microblink.uisettings.options.OcrResultDisplayMode#ANIMATED_DOTS} will be displayed.
     * @param ocrResultDisplayMode determines whether to show OCR result to the user with
     *                             animated dots, static characters or no feedback at all
     */
    @Override
    public void setOcrResultDisplayMode(OcrResultDisplayMode ocrResultDisplayMode) {
        putParcelable(showOcrResultModeKey, (Parcelable) ocrResultDisplayMode);
    }

    /**
     * Falls back to ANIMATED_DOTS when no mode was stored, so the feedback handler defaults to
     * animated dots.
     */
    OcrResultDisplayMode getOcrResultDisplayMode() {
        return getParcelableOrDefault(showOcrResultModeKey, OcrResultDisplayMode.ANIMATED_DOTS);
    }

    @Override
    protected BasicOverlaySettings.Builder createOverlaySettingsBuilder() {
        QuadViewPreset quadViewPreset = QuadViewPreset.DEFAULT_CORNERS_FROM_PHOTOPAY_ACTIVITY;
        // Unlike OcrLineUISettings, the status-enabled controls layout is always used here, with
        // no flag to turn it off.
        BasicOverlaySettings.Builder overlayBuilder = new BasicOverlaySettings.Builder(getRecognizerBundle())
                .setQuadViewPreset(quadViewPreset)
                .setRecognitionFeedbackHandler(createRecognitionFeedbackHandler(getOcrResultDisplayMode()))
                .setControlsLayoutConfig(ControlsLayoutConfig.createDefaultWithStatus())
                .setStatusMessageTranslator(new PhotopayStatusMessageTranslator());
        return overlayBuilder;
    }

    /**
     * Compares by identity: ANIMATED_DOTS gives a dots handler, STATIC_CHARS a characters handler,
     * and any other value, null included, falls through to the shared EMPTY handler.
     */
    static RecognitionFeedbackHandler createRecognitionFeedbackHandler(OcrResultDisplayMode ocrResultDisplayMode) {
        if (ocrResultDisplayMode == OcrResultDisplayMode.ANIMATED_DOTS) {
            return new OcrDotsFeedbackHandler();
        } else if (ocrResultDisplayMode == OcrResultDisplayMode.STATIC_CHARS) {
            return new OcrCharsFeedbackHandler();
        } else {
            return RecognitionFeedbackHandler.EMPTY;
        }
    }

    @Override
    public Class<?> getTargetActivity() {
        return PhotopayActivity.class;
    }
}
