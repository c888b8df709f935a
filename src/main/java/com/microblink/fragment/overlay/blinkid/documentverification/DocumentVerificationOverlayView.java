package com.microblink.fragment.overlay.blinkid.documentverification;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.microblink.fragment.overlay.blinkcard.scanlineui.ScanLineOverlayView;
import com.microblink.fragment.overlay.blinkid.BlinkIdOverlayView;

/**
 * Overlay of the document verification scan: the scan line overlay with the document texts.
 */
public class DocumentVerificationOverlayView extends ScanLineOverlayView implements BlinkIdOverlayView {

    private final Integer adVisibility;

    /**
     * @param showTorchButton whether the torch button is shown while the camera has a torch
     * @param strings texts; null for the library's document texts
     * @param styleResourceId style with the BlinkidCameraOverlay attributes; 0 for the defaults
     * @param adVisibility visibility of the brand mark under the viewfinder; null keeps it shown
     */
    public DocumentVerificationOverlayView(boolean showTorchButton, DocumentVerificationOverlayStrings strings,
                                           int styleResourceId, Integer adVisibility) {
        super(showTorchButton, strings, styleResourceId);
        this.adVisibility = adVisibility;
    }

    @Override
    public View createLayout(Activity context, ViewGroup parent) {
        if (strings == null) {
            strings = new DocumentVerificationOverlayStrings.Builder(context).build();
        }
        View layout = super.createLayout(context, parent);
        if (adVisibility != null) {
            cameraOverlay.setMicroblinkAdVisibility(adVisibility);
        }
        return layout;
    }
}
