/*
 * A TimerTask that forwards each timer run to its owner's onTimerTick method.
 */
package com.microblink.secured;

import java.util.TimerTask;

class TickTask extends TimerTask {
    final Tickable owner;

    TickTask(Tickable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.onTimerTick();
    }
}
