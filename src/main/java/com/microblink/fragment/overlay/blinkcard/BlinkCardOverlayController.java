/*
 * Hands the card scan UI to a BlinkCardOverlayView. createOverlay sets the recognizer bundle, lets
 * the view build its layout and a torch controller bound to the camera view, and then tells the
 * view that the first side has started. After that the controller forwards scanning pause and
 * resume to the view, and camera changes to the torch controller.
 */
package com.microblink.fragment.overlay.blinkcard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.microblink.fragment.overlay.BaseOverlayController;
import com.microblink.fragment.overlay.components.TorchController;
import com.microblink.view.recognition.ScanResultListener;

/**
 * Overlay of the card scan: the card's recognizers on the camera view, the overlay view above it
 * asking for the first side.
 */
public class BlinkCardOverlayController extends BaseOverlayController {

    private final BlinkCardOverlaySettings overlaySettings;
    private final BlinkCardOverlayView overlayView;
    /**
     * Null until createOverlay runs. The base onCreate calls createOverlay, so onCreate must come
     * before onResume or onPause reach onCameraStateChanged.
     */
    private TorchController torchController;

    public BlinkCardOverlayController(BlinkCardOverlaySettings overlaySettings, ScanResultListener scanResultListener,
                                      BlinkCardOverlayView overlayView) {
        // The splash id comes from the settings; 0 means no splash.
        super(overlaySettings.getCameraSettings(), scanResultListener, overlaySettings.getSplashResourceId());
        this.overlaySettings = overlaySettings;
        this.overlayView = overlayView;
    }

    @Override
    protected View createOverlay(Activity activity, ViewGroup root) {
        recognizerRunnerView.setRecognizerBundle(overlaySettings.getRecognizerBundle());
        View layout = overlayView.createLayout(activity, root);
        // Needs recognizerRunnerView, which the base creates before calling createOverlay.
        torchController = overlayView.createTorchController(recognizerRunnerView);
        overlayView.onFirstSideScanStarted();
        return layout;
    }

    @Override
    protected void onScanningPaused() {
        overlayView.onScanningPaused();
    }

    @Override
    protected void onScanningResumed() {
        overlayView.onScanningResumed();
    }

    @Override
    protected void onCameraStateChanged() {
        torchController.onCameraStateChanged();
    }
}
