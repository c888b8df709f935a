package com.microblink.fragment.overlay.components.feedback;

/**
 * Shows one dot for each recognized character, so progress shows without the text itself.
 */
public class OcrDotsFeedbackHandler extends OcrCharsFeedbackHandler {

    @Override
    public void onOcrResult(String text) {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            dots.append('\u2022');
        }
        feedbackView.setText(dots);
    }
}
