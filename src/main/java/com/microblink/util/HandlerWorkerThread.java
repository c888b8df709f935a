package com.microblink.util;

import android.os.HandlerThread;

/**
 * {@link WorkerThread} over an Android {@link HandlerThread}: work runs on its looper.
 */
public class HandlerWorkerThread extends HandlerThread implements WorkerThread {

    public HandlerWorkerThread(String name) {
        super(name);
    }
}
