package com.microblink.activity;

import android.content.Intent;

import com.microblink.fragment.overlay.basic.BasicOverlayController;
import com.microblink.uisettings.OcrLineUISettings;

/**
 * Activity that scans one line of text with the recognizers of its UI settings.
 */
public class OcrLineScanActivity extends BaseScanActivity<OcrLineUISettings, BasicOverlayController> {

    @Override
    protected OcrLineUISettings readUiSettings(Intent extras) {
        return new OcrLineUISettings(extras);
    }

    @Override
    protected void putBundlesIntoIntent(Intent intent) {
        uiSettings.getRecognizerBundle().saveToIntent(intent);
    }
}
