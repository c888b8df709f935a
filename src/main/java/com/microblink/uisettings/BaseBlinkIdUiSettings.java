package com.microblink.uisettings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.fragment.overlay.blinkcard.BlinkCardOverlayController;
import com.microblink.fragment.overlay.blinkcard.BlinkCardOverlaySettings;
import com.microblink.fragment.overlay.blinkid.BlinkIdOverlayView;
import com.microblink.view.recognition.ScanResultListener;

/**
 * UI settings of the identity document scans; the subclass gives the overlay view. The recognizer
 * bundle is saved with the settings into the same intent.
 */
public abstract class BaseBlinkIdUiSettings extends UISettings<BlinkCardOverlayController> {

    private final RecognizerBundle recognizerBundle;

    public BaseBlinkIdUiSettings(RecognizerBundle recognizerBundle) {
        this.recognizerBundle = recognizerBundle;
    }

    /**
     * Restores the settings and the recognizer bundle written by {@link #saveToIntent}.
     */
    public BaseBlinkIdUiSettings(Intent intent) {
        super(intent);
        recognizerBundle = new RecognizerBundle();
        recognizerBundle.loadFromIntent(intent);
    }

    public RecognizerBundle getRecognizerBundle() {
        return recognizerBundle;
    }

    protected abstract BlinkIdOverlayView createOverlayView();

    /**
     * @return true to keep the scan screen in portrait; false by default
     */
    protected boolean isLockedToPortrait() {
        return false;
    }

    @Override
    public BlinkCardOverlayController createOverlayController(Activity owner, ScanResultListener scanResultListener) {
        if (isLockedToPortrait()) {
            owner.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        BlinkCardOverlaySettings overlaySettings = new BlinkCardOverlaySettings.Builder(recognizerBundle).build();
        return new BlinkCardOverlayController(overlaySettings, scanResultListener, createOverlayView());
    }

    @Override
    public void saveToIntent(Intent intent) {
        super.saveToIntent(intent);
        recognizerBundle.saveToIntent(intent);
    }
}
