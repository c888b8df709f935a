/*
 * Builds a camera overlay with a flip card message and a torch button, then drives it from
 * scanning lifecycle calls. createLayout has to run first, since it creates the camera overlay and
 * the button that every other method reaches. Pausing and resuming stop and start the line
 * animation, while the two side calls swap the instruction text and hide or show the flip card. A
 * null text set is filled in createLayout, which lets a subclass put its own defaults in first.
 */
package com.microblink.fragment.overlay.blinkcard.scanlineui;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.microblink.fragment.overlay.blinkcard.BlinkCardOverlayView;
import com.microblink.fragment.overlay.components.TorchController;
import com.microblink.library.R;
import com.microblink.view.blinkid.BlinkidCameraOverlay;
import com.microblink.view.recognition.RecognizerRunnerView;

/**
 * Card overlay: viewfinder with a moving scan line and instructions, a flip card shown between
 * the sides, and a torch button.
 */
public class ScanLineOverlayView implements BlinkCardOverlayView {

    private final boolean showTorchButton;
    /**
     * Null until createLayout fills it with the library texts, unless a subclass has already set
     * its own.
     */
    protected ScanLineOverlayStrings strings;
    private final int styleResourceId;

    protected BlinkidCameraOverlay cameraOverlay;
    private Button torchButton;

    /**
     * @param showTorchButton whether the torch button is shown while the camera has a torch
     * @param strings texts; null for the library's texts
     * @param styleResourceId style with the BlinkidCameraOverlay attributes; 0 for the defaults
     */
    public ScanLineOverlayView(boolean showTorchButton, ScanLineOverlayStrings strings, int styleResourceId) {
        this.showTorchButton = showTorchButton;
        this.strings = strings;
        this.styleResourceId = styleResourceId;
    }

    @Override
    public View createLayout(final Activity context, final ViewGroup parent) {
        // With a style, every view below is made from the wrapped context and so reads its
        // attributes from that style.
        Context styled = styleResourceId != 0 ? new ContextThemeWrapper(context, styleResourceId) : context;
        if (strings == null) {
            strings = new ScanLineOverlayStrings.Builder(context).build();
        }
        FrameLayout layout = new FrameLayout(styled);
        cameraOverlay = new BlinkidCameraOverlay(styled);
        layout.addView(cameraOverlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView flipText = new TextView(styled);
        flipText.setText(strings.getString(ScanLineOverlayStrings.StringKey.FLIP_CARD_INSTRUCTIONS));
        flipText.setTextColor(ContextCompat.getColor(styled, R.color.mb_flip_card_text));
        flipText.setGravity(Gravity.CENTER);
        cameraOverlay.getFlipCardView().addView(flipText, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        torchButton = new Button(styled);
        torchButton.setText(R.string.mb_torch);
        torchButton.setTextColor(ContextCompat.getColorStateList(styled, R.color.mb_torch_text));
        torchButton.setBackgroundColor(ContextCompat.getColor(styled, R.color.mb_overlay_camera_translucent));
        // Hidden at first; TorchController shows it once the camera reports a torch.
        torchButton.setVisibility(View.GONE);
        // Without the flag the button is still made but never attached, so createTorchController
        // still gets a button.
        if (showTorchButton) {
            layout.addView(torchButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return layout;
    }

    @Override
    public void onScanningPaused() {
        cameraOverlay.cancelLineAnimation();
    }

    @Override
    public void onScanningResumed() {
        cameraOverlay.startLineAnimation();
    }

    @Override
    public void onFirstSideScanStarted() {
        // The first side needs no flip hint, so the flip card is hidden.
        cameraOverlay.getFlipCardView().setVisibility(View.GONE);
        cameraOverlay.getScanInstructionsTv().setText(
                strings.getString(ScanLineOverlayStrings.StringKey.FIRST_SIDE_INSTRUCTIONS));
    }

    @Override
    public void onSecondSideScanStarted() {
        // From the second side on, the flip card with its instruction stays visible.
        cameraOverlay.getFlipCardView().setVisibility(View.VISIBLE);
        cameraOverlay.getScanInstructionsTv().setText(
                strings.getString(ScanLineOverlayStrings.StringKey.SECOND_SIDE_INSTRUCTIONS));
    }

    @Override
    public TorchController createTorchController(RecognizerRunnerView recognizerRunnerView) {
        // Uses the button made in createLayout, so this must come after it.
        return new TorchController(recognizerRunnerView, torchButton);
    }
}
