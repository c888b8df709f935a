package com.microblink.secured;

/**
 * An object that {@link ObjectPool} hands out and takes back.
 */
public interface PoolItem {

    /** Called when the item leaves the pool. */
    void onAcquired();

    /** Called when the item returns to the pool. */
    void onReleased();
}
