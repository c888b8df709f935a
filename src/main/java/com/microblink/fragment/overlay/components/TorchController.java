package com.microblink.fragment.overlay.components;

import android.view.View;

import com.microblink.view.recognition.RecognizerRunnerView;

/**
 * Switches the camera torch from a button; the button shows only while the camera has a torch.
 */
public class TorchController {

    private final RecognizerRunnerView recognizerRunnerView;
    private final View torchButton;
    private boolean torchOn;

    public TorchController(RecognizerRunnerView recognizerRunnerView, View torchButton) {
        this.recognizerRunnerView = recognizerRunnerView;
        this.torchButton = torchButton;
        torchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TorchController.this.recognizerRunnerView.setTorchState(!torchOn)) {
                    torchOn = !torchOn;
                    TorchController.this.torchButton.setActivated(torchOn);
                }
            }
        });
    }

    /**
     * Call when the camera has started or stopped; a new camera starts with its torch off.
     */
    public void onCameraStateChanged() {
        torchOn = false;
        torchButton.setActivated(false);
        torchButton.setVisibility(recognizerRunnerView.isCameraTorchSupported() ? View.VISIBLE : View.GONE);
    }
}
