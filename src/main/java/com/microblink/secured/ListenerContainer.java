package com.microblink.secured;

/**
 * Holds the listeners an overlay host is bound to.
 */
interface ListenerContainer {

    /** A listener bound to an overlay host. */
    interface Listener {
    }
}
