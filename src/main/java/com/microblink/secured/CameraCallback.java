package com.microblink.secured;

/**
 * A generic grouping of callback methods for passing state changes and received values to an owner.
 */
public interface CameraCallback {
    /**
     * Use this instance when callbacks are not of interest
     */
    CameraCallback EMPTY = new CameraCallback() {
        // Both methods ignore their arguments and have no effect, so EMPTY can be passed wherever
        // a CameraCallback is required but no reaction is wanted.
        @Override
        public final void onStateChanged(boolean cameraWorkerActive) { }

        @Override
        public final void onValuesReceived(float[] coordsXY) { }
    };

    /**
     * Called to notify registered listener about a change of state
     * @param active true if a component is in an active state<br>
     *               false if a component is in an inactive state
     */
    void onStateChanged(final boolean active);

    /**
     * Called by a component to pass received values.
     * @param coordsXY received values
     */
    void onValuesReceived(float[] coordsXY);
}
