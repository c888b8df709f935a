package com.microblink.secured;

/**
 * The view that hosts an overlay and is told of its listeners' events.
 */
interface OverlayHost {
}
