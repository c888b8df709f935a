/*
 * Keeps one camera worker thread for the whole process, created and started once when the single
 * enum constant is initialized.
 */
package com.microblink.secured;

import com.microblink.util.HandlerWorkerThread;
import com.microblink.util.WorkerThread;

/**
 * A singleton holding the camera thread.
 */
enum CameraThreadHolder {
    INSTANCE;

    private WorkerThread cameraThread;

    CameraThreadHolder() {
        HandlerWorkerThread thread = new HandlerWorkerThread("Camera1");
        // Started here, so getCameraThread only ever hands out a thread whose start has already
        // been called.
        thread.start();
        cameraThread = thread;
    }

    /**
     *
     * @return a Camera thread
     */
    public final WorkerThread getCameraThread() {
        return cameraThread;
    }
}
