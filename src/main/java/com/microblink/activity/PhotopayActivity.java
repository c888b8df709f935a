package com.microblink.activity;

import android.content.Intent;

import com.microblink.fragment.overlay.basic.BasicOverlayController;
import com.microblink.uisettings.PhotopayUISettings;

/**
 * Activity that scans payment slips with the recognizers of its UI settings.
 */
public class PhotopayActivity extends BaseScanActivity<PhotopayUISettings, BasicOverlayController> {

    @Override
    protected PhotopayUISettings readUiSettings(Intent extras) {
        return new PhotopayUISettings(extras);
    }

    @Override
    protected void putBundlesIntoIntent(Intent intent) {
        uiSettings.getRecognizerBundle().saveToIntent(intent);
    }
}
