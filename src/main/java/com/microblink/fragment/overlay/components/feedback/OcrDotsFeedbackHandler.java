package com.microblink.fragment.overlay.components.feedback;

/**
 * Shows one dot for each recognized character, so progress shows without the text itself.
 */
public class OcrDotsFeedbackHandler extends OcrCharsFeedbackHandler {
}
