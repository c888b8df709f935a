/*
 * Contract for a BlinkCard overlay view: it builds its layout inside a given parent, reacts to
 * scanning pausing, resuming and each card side starting, and supplies a torch controller for a
 * RecognizerRunnerView.
 */
package com.microblink.fragment.overlay.blinkcard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.microblink.fragment.overlay.components.TorchController;
import com.microblink.view.recognition.RecognizerRunnerView;

public interface BlinkCardOverlayView {
    View createLayout(final Activity context, final ViewGroup parent);
    void onScanningPaused();
    void onScanningResumed();
    void onFirstSideScanStarted();
    void onSecondSideScanStarted();
    TorchController createTorchController(RecognizerRunnerView recognizerRunnerView);
}
