/*
 * Builds the basic scan overlay and passes no splash to the base controller. createOverlay hands
 * the camera view the recognizer bundle from the settings. It then stacks a full-size rectangle
 * viewfinder with a vertical strip under it that holds the optional feedback view and status text.
 * A layout listener places the viewfinder frame and the strip once the layout's size is known,
 * using the quad preset's ratios.
 */
package com.microblink.fragment.overlay.basic;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.microblink.fragment.overlay.BaseOverlayController;
import com.microblink.fragment.overlay.components.statusmsg.StatusMessageTranslator;
import com.microblink.library.R;
import com.microblink.view.recognition.ScanResultListener;
import com.microblink.view.viewfinder.RectangleViewfinder;
import com.microblink.view.viewfinder.quadview.QuadViewPreset;

/**
 * Basic scanning overlay: a viewfinder framed by the quad preset, with the OCR feedback and the
 * status message under it.
 */
public class BasicOverlayController extends BaseOverlayController {

    private final BasicOverlaySettings overlaySettings;

    public BasicOverlayController(BasicOverlaySettings overlaySettings, ScanResultListener scanResultListener) {
        // A splash resource id of 0 makes BaseOverlayController.onCreate add no splash view.
        super(overlaySettings.getCameraSettings(), scanResultListener, 0);
        this.overlaySettings = overlaySettings;
    }

    @Override
    protected View createOverlay(Activity activity, ViewGroup root) {
        // The base onCreate creates recognizerRunnerView before it calls createOverlay, so the
        // bundle can be set here.
        recognizerRunnerView.setRecognizerBundle(overlaySettings.getRecognizerBundle());
        FrameLayout layout = new FrameLayout(activity);
        final RectangleViewfinder viewfinder = new RectangleViewfinder(activity);
        layout.addView(viewfinder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final LinearLayout below = new LinearLayout(activity);
        below.setOrientation(LinearLayout.VERTICAL);
        View feedbackView = overlaySettings.getRecognitionFeedbackHandler().createView(activity);
        // The feedback handler may return no view; the strip then holds only the status text, if
        // any.
        if (feedbackView != null) {
            below.addView(feedbackView);
        }
        StatusMessageTranslator translator = overlaySettings.getStatusMessageTranslator();
        // The translator is null unless the builder set one, so the default settings show no
        // status text.
        if (overlaySettings.getControlsLayoutConfig().isStatusShown() && translator != null) {
            int message = translator.getMessage(StatusMessageTranslator.Event.INITIAL);
            TextView statusView = new TextView(activity);
            statusView.setGravity(Gravity.CENTER);
            statusView.setTextColor(ContextCompat.getColor(activity, R.color.mb_overlay_text));
            // A message id of 0 gets no text. The status view is still added so the strip keeps
            // its shape.
            if (message != 0) {
                statusView.setText(message);
            }
            below.addView(statusView);
        }
        layout.addView(below, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final QuadViewPreset preset = overlaySettings.getQuadViewPreset();
        // frame the viewfinder once the size is known; the texts go right under it
        layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = right - left;
                int height = bottom - top;
                // Worked example: width 1000, height 1600, width ratio 0.8, aspect ratio 1.6 and
                // centerY 0.5 give a frame of 800 by 500, left 100 and top 550. The int casts
                // truncate.
                int frameWidth = (int) (width * preset.getWidthRatio());
                int frameHeight = (int) (frameWidth / preset.getAspectRatio());
                int frameLeft = (width - frameWidth) / 2;
                int frameTop = (int) (height * preset.getCenterY()) - frameHeight / 2;
                viewfinder.setScanRect(new Rect(frameLeft, frameTop, frameLeft + frameWidth, frameTop + frameHeight));
                // Redraws the viewfinder with the new scan rect.
                viewfinder.invalidate();
                // In the example the strip's top is at y 1050, right under the frame.
                below.setY(frameTop + frameHeight);
            }
        });
        return layout;
    }
}
