/*
 * Builds the overlay settings for single-line OCR scanning on top of the payment-scanning
 * settings, reusing their OCR feedback choice and status translator. One stored flag switches both
 * the viewfinder preset and the controls layout to variants that show status information. The
 * overridden builder method replaces the parent's builder entirely instead of extending it.
 */
package com.microblink.uisettings;

import android.content.Intent;

import com.microblink.activity.OcrLineScanActivity;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.fragment.overlay.basic.BasicOverlaySettings;
import com.microblink.fragment.overlay.components.settings.ControlsLayoutConfig;
import com.microblink.fragment.overlay.components.statusmsg.PhotopayStatusMessageTranslator;
import com.microblink.view.viewfinder.quadview.QuadViewPreset;

public class OcrLineUISettings extends PhotopayUISettings {

    /**
     * Read twice in createOverlaySettingsBuilder with default false, so both layout choices depend
     * on this single entry.
     */
    private static final String showInfoMessagesKey = UISettings.createKey("OcrLineScanActivity", "showInfoMessages");

    public OcrLineUISettings(RecognizerBundle recognizerBundle) {
        super(recognizerBundle);
    }

    public OcrLineUISettings(Intent intent) {
        super(intent);
    }

    /**
     * Set this setting if you want info message when OCR operation is in progress to appear on the screen.
     *
     * @param shouldShowInfoMessages if set to true, OCR status message will appear on the screen, otherwise it won't
     */
    public void setShowInfoMessages(boolean shouldShowInfoMessages) {
        putBoolean(showInfoMessagesKey, shouldShowInfoMessages);
    }

    @Override
    protected BasicOverlaySettings.Builder createOverlaySettingsBuilder() {
        // With the flag unset or false the plain preset and default controls are used; after
        // setShowInfoMessages(true) both branches switch, giving
        // DEFAULT_FROM_OCR_LINE_SCAN_ACTIVITY_WITH_INFO and createDefaultWithStatus.
        QuadViewPreset quadViewPreset = QuadViewPreset.DEFAULT_FROM_OCR_LINE_SCAN_ACTIVITY;
        if (getBoolean(showInfoMessagesKey, false)) {
            quadViewPreset = QuadViewPreset.DEFAULT_FROM_OCR_LINE_SCAN_ACTIVITY_WITH_INFO;
        }
        ControlsLayoutConfig controlsLayoutConfig = ControlsLayoutConfig.createDefault();
        if (getBoolean(showInfoMessagesKey, false)) {
            controlsLayoutConfig = ControlsLayoutConfig.createDefaultWithStatus();
        }
        BasicOverlaySettings.Builder overlaySettingsBuilder = new BasicOverlaySettings.Builder(getRecognizerBundle());
        // The feedback handler comes from the inherited display mode, so setOcrResultDisplayMode
        // still takes effect here even though the parent's builder method is not called.
        overlaySettingsBuilder.setQuadViewPreset(quadViewPreset)
                .setRecognitionFeedbackHandler(PhotopayUISettings.createRecognitionFeedbackHandler(getOcrResultDisplayMode()))
                .setControlsLayoutConfig(controlsLayoutConfig)
                .setStatusMessageTranslator(new PhotopayStatusMessageTranslator());
        return overlaySettingsBuilder;
    }

    @Override
    public Class<?> getTargetActivity() {
        return OcrLineScanActivity.class;
    }
}
