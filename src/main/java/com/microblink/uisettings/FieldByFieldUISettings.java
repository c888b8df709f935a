package com.microblink.uisettings;

import android.app.Activity;
import android.content.Intent;

import com.microblink.activity.FieldByFieldScanActivity;
import com.microblink.entities.parsers.config.fieldbyfield.FieldByFieldBundle;
import com.microblink.fragment.overlay.fieldbyfield.FieldByFieldOverlayController;
import com.microblink.view.recognition.ScanResultListener;

/**
 * UI settings of the field-by-field scan; the fields come in a {@link FieldByFieldBundle}, saved
 * with the settings into the same intent.
 */
public class FieldByFieldUISettings extends UISettings<FieldByFieldOverlayController> {

    private final FieldByFieldBundle fieldByFieldBundle;

    public FieldByFieldUISettings(FieldByFieldBundle fieldByFieldBundle) {
        this.fieldByFieldBundle = fieldByFieldBundle;
    }

    /**
     * Restores the settings and the bundle written by {@link #saveToIntent}.
     */
    public FieldByFieldUISettings(Intent intent) {
        super(intent);
        fieldByFieldBundle = new FieldByFieldBundle();
        fieldByFieldBundle.loadFromIntent(intent);
    }

    public FieldByFieldBundle getFieldByFieldBundle() {
        return fieldByFieldBundle;
    }

    @Override
    public FieldByFieldOverlayController createOverlayController(Activity owner, ScanResultListener scanResultListener) {
        return new FieldByFieldOverlayController(fieldByFieldBundle, scanResultListener);
    }

    @Override
    public void saveToIntent(Intent intent) {
        super.saveToIntent(intent);
        fieldByFieldBundle.saveToIntent(intent);
    }

    @Override
    public Class<?> getTargetActivity() {
        return FieldByFieldScanActivity.class;
    }
}
