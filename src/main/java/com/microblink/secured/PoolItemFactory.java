package com.microblink.secured;

/**
 * Makes a new {@link PoolItem} when {@link ObjectPool} has none left.
 */
public interface PoolItemFactory {

    PoolItem acquire();
}
