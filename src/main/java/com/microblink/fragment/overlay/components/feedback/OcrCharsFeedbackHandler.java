/*
 * Makes the feedback view for recognized characters: a centered text view in the overlay text
 * color.
 */
package com.microblink.fragment.overlay.components.feedback;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.microblink.library.R;

/**
 * Shows the recognized characters as they are.
 */
public class OcrCharsFeedbackHandler implements RecognitionFeedbackHandler {

    @Override
    public View createView(Context context) {
        // A new view with no text is made on each call.
        TextView feedbackView = new TextView(context);
        feedbackView.setGravity(Gravity.CENTER);
        feedbackView.setTextColor(ContextCompat.getColor(context, R.color.mb_overlay_text));
        return feedbackView;
    }
}
