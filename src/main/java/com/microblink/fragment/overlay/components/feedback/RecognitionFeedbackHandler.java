package com.microblink.fragment.overlay.components.feedback;

import android.content.Context;
import android.view.View;

/**
 * Shows the progress of text recognition in the overlay.
 */
public interface RecognitionFeedbackHandler {

    /** shows no feedback */
    RecognitionFeedbackHandler EMPTY = new RecognitionFeedbackHandler() {
        @Override
        public View createView(Context context) {
            return null;
        }
    };

    /**
     * @return the feedback view, null for none
     */
    View createView(Context context);
}
