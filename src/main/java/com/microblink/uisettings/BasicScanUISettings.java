package com.microblink.uisettings;

import android.app.Activity;
import android.content.Intent;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.fragment.overlay.basic.BasicOverlayController;
import com.microblink.fragment.overlay.basic.BasicOverlaySettings;
import com.microblink.view.recognition.ScanResultListener;

/**
 * UI settings of the scan screens with the basic overlay; the recognizer bundle is saved with the
 * settings into the same intent.
 */
public abstract class BasicScanUISettings extends UISettings<BasicOverlayController> {

    private final RecognizerBundle recognizerBundle;

    public BasicScanUISettings(RecognizerBundle recognizerBundle) {
        this.recognizerBundle = recognizerBundle;
    }

    /**
     * Restores the settings and the recognizer bundle written by {@link #saveToIntent}.
     */
    public BasicScanUISettings(Intent intent) {
        super(intent);
        recognizerBundle = new RecognizerBundle();
        recognizerBundle.loadFromIntent(intent);
    }

    public RecognizerBundle getRecognizerBundle() {
        return recognizerBundle;
    }

    /**
     * @return the overlay settings of this screen, ready to build
     */
    protected abstract BasicOverlaySettings.Builder createOverlaySettingsBuilder();

    @Override
    public BasicOverlayController createOverlayController(Activity owner, ScanResultListener scanResultListener) {
        return new BasicOverlayController(createOverlaySettingsBuilder().build(), scanResultListener);
    }

    @Override
    public void saveToIntent(Intent intent) {
        super.saveToIntent(intent);
        recognizerBundle.saveToIntent(intent);
    }
}
