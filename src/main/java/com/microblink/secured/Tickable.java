package com.microblink.secured;

/**
 * Owner of a {@link TickTask}: told on every timer tick.
 */
interface Tickable {

    void onTimerTick();
}
