/*
 * Launches field-by-field scanning on the shared scan activity. The launching intent becomes
 * field-by-field UI settings, and only the field-by-field bundle is written into a given intent.
 * The remaining overrides just call the superclass.
 */
package com.microblink.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.microblink.fragment.overlay.fieldbyfield.FieldByFieldOverlayController;
import com.microblink.uisettings.FieldByFieldUISettings;

/**
 * Activity that allows scanning of fields.
 */
public final class FieldByFieldScanActivity extends BaseScanActivity<FieldByFieldUISettings, FieldByFieldOverlayController> {

    /**
     * Hands the whole launching intent to the settings constructor.
     */
    @Override
    protected final FieldByFieldUISettings readUiSettings(Intent extras) {
        return new FieldByFieldUISettings(extras);
    }

    /**
     * Writes only the field-by-field bundle. Unlike card scanning, no high-resolution images
     * bundle is added.
     */
    @Override
    protected final void putBundlesIntoIntent(Intent intent) {
        uiSettings.getFieldByFieldBundle().saveToIntent(intent);
    }

    /**
     * Context, resource and lifecycle overrides only delegate to the superclass.
     */
    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public final Context getApplicationContext() {
        return super.getApplicationContext();
    }

    @Override
    public final Context getBaseContext() {
        return super.getBaseContext();
    }

    @Override
    public final Resources getResources() {
        return super.getResources();
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }
}
