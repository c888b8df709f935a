/*
 * Implements ListenerContainer.Listener, holding a fixed OverlayHost reference set at
 * construction.
 */
package com.microblink.secured;

class ListenerBinding implements ListenerContainer.Listener {
    final OverlayHost host;

    ListenerBinding(OverlayHost host) {
        this.host = host;
    }
}
