package com.microblink.fragment.overlay.blinkid;

import com.microblink.fragment.overlay.blinkcard.BlinkCardOverlayView;

/**
 * Overlay view of the identity document scans; a document has two sides like a card, so it takes
 * the same calls as the card overlay view.
 */
public interface BlinkIdOverlayView extends BlinkCardOverlayView {
}
