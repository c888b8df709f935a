package com.microblink.fragment.overlay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.microblink.fragment.overlay.components.settings.OverlayCameraSettings;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.recognition.ScanResultListener;

/**
 * Lays a scan activity out as the camera view with an overlay above it, and the optional splash
 * above both until the camera starts. The scan activity forwards its lifecycle here.
 */
public abstract class BaseOverlayController implements ScanningOverlayController {

    private final OverlayCameraSettings cameraSettings;
    private final ScanResultListener scanResultListener;
    private final int splashResourceId;

    private FrameLayout root;
    private View splashView;
    protected RecognizerRunnerView recognizerRunnerView;

    protected BaseOverlayController(OverlayCameraSettings cameraSettings, ScanResultListener scanResultListener,
                                    int splashResourceId) {
        this.cameraSettings = cameraSettings;
        this.scanResultListener = scanResultListener;
        this.splashResourceId = splashResourceId;
    }

    public void onCreate(Activity activity) {
        root = new FrameLayout(activity);
        recognizerRunnerView = new RecognizerRunnerView(activity);
        recognizerRunnerView.setScanResultListener(scanResultListener);
        recognizerRunnerView.setCameraType(cameraSettings.getType());
        root.addView(recognizerRunnerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(createOverlay(activity, root), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // splash resource 0 means no splash
        if (splashResourceId != 0) {
            splashView = LayoutInflater.from(activity).inflate(splashResourceId, root, false);
            root.addView(splashView);
        }
        activity.setContentView(root);
    }

    public void onResume() {
        recognizerRunnerView.resume();
        if (recognizerRunnerView.isCameraStarted() && splashView != null) {
            root.removeView(splashView);
            splashView = null;
        }
        onCameraStateChanged();
        resumeScanning();
    }

    public void onPause() {
        pauseScanning();
        recognizerRunnerView.pause();
        onCameraStateChanged();
    }

    @Override
    public void pauseScanning() {
        recognizerRunnerView.pauseScanning();
        onScanningPaused();
    }

    @Override
    public void resumeScanning() {
        recognizerRunnerView.resumeScanning();
        onScanningResumed();
    }

    /**
     * Hands the camera view what it scans with and makes the overlay.
     *
     * @return the overlay view, not yet added to root
     */
    protected abstract View createOverlay(Activity activity, ViewGroup root);

    protected void onScanningPaused() {
    }

    protected void onScanningResumed() {
    }

    /**
     * Called after the camera was opened or released.
     */
    protected void onCameraStateChanged() {
    }
}
