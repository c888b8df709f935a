package com.microblink.secured;

public class ObjectPool {

    protected final int maxIndex;
    private PoolItemFactory factory;
    private PoolItem[] pool;
    /**
     * Index of the last pooled item; -1 means empty, so acquire falls back to the factory.
     */
    private int topIndex = -1;

    /**
     * Constructs the ObjectPool without preallocating the pool.
     *
     * @param factory
     *            The factory used for creating objects.
     * @param size
     *            The maxiumum number of objects hold by this pool.
     */
    public ObjectPool(PoolItemFactory factory, int size) {
        this.factory = factory;
        this.pool = new PoolItem[size];

        // With size 0 this is -1, so release never stores anything and every acquire goes to the
        // factory.
        maxIndex = size - 1;
    }

    /**
     * Try to get an object from the pool. If the pool is exhausted a new
     * element will be asked from the factory.
     *
     * @return An object to use.
     */
    public PoolItem acquire() {
        PoolItem poolItem;
        synchronized (this) {
            if (topIndex == -1) {
                poolItem = factory.acquire();
            } else {
                // Pops the most recently released item: last in, first out.
                poolItem = pool[topIndex--];
            }
            // Runs inside the lock, for factory-made items as well as pooled ones.
            poolItem.onAcquired();
        }
        return poolItem;
    }

    /**
     * Release an object to the pool. If the pool is already full the object
     * will be dropped (i.e. not added to the pool, but it will still be garbage
     * collectable )
     *
     * @param poolItem
     *            The object to return to the pool.
     */
    public void release(PoolItem poolItem) {
        synchronized (this) {
            if (poolItem != null) {
                poolItem.onReleased();

                // When the pool is full the item is dropped, after onReleased has already run on
                // it.
                if (topIndex < maxIndex) {
                    pool[++topIndex] = poolItem;
                }
            }
        }
    }

}
