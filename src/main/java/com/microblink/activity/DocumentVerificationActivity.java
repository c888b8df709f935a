package com.microblink.activity;

import android.content.Intent;

import com.microblink.fragment.overlay.blinkcard.BlinkCardOverlayController;
import com.microblink.uisettings.DocumentVerificationUISettings;

/**
 * Activity that scans both sides of an identity document with the recognizers of its UI settings.
 */
public class DocumentVerificationActivity extends BaseScanActivity<DocumentVerificationUISettings, BlinkCardOverlayController> {

    @Override
    protected DocumentVerificationUISettings readUiSettings(Intent extras) {
        return new DocumentVerificationUISettings(extras);
    }

    @Override
    protected void putBundlesIntoIntent(Intent intent) {
        uiSettings.getRecognizerBundle().saveToIntent(intent);
    }
}
