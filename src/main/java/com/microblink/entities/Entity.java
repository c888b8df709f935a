package com.microblink.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every recognizer and parser: a Java view onto one native object, addressed by its
 * native context handle, together with the {@link Result} that shows that object's result.
 *
 * @param <R> type of the result
 */
public abstract class Entity<R extends Entity.Result> implements Parcelable {

    /** handle of the native object owned by this entity */
    private final long nativeContext;

    /** result view onto the native object's result context */
    private final R result;

    protected Entity(long nativeContext, R result) {
        this.nativeContext = nativeContext;
        this.result = result;
    }

    /**
     * Constructs the entity and applies the parcel contents to its native object: first the
     * serialized native state, then the result, in the order {@link #writeToParcel} writes them.
     */
    protected Entity(long nativeContext, R result, Parcel source) {
        this(nativeContext, result);
        deserialize(source.createByteArray());
        result.readFromParcel(source);
    }

    /**
     * Returns the result context owned by the native object behind the given handle.
     *
     * @param nativeContext handle of the native entity
     * @return handle of its result context
     */
    protected static native long nativeGetNativeResultContext(long nativeContext);

    public final long getNativeContext() {
        return nativeContext;
    }

    public R getResult() {
        return result;
    }

    /** Returns an independent copy with its own native object. */
    public abstract Entity<R> clone();

    /** Returns the native object's settings as bytes, or null where there is nothing to keep. */
    public abstract byte[] serialize();

    /** Applies bytes from {@link #serialize()} to the native object. */
    public abstract void deserialize(byte[] data);

    /** Releases the native object behind the given handle. */
    public abstract void destruct(long nativeContext);

    /** Copies the other entity's result into this entity's result. */
    public abstract void consumeResultFrom(Entity entity);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(serialize());
        result.writeToParcel(dest, flags);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            destruct(nativeContext);
        } finally {
            super.finalize();
        }
    }

    /**
     * Base of every entity result: a view onto a native result context.
     */
    public static abstract class Result implements Parcelable {

        /** handle of the native result */
        private final long nativeContext;

        protected Result(long nativeContext) {
            this.nativeContext = nativeContext;
        }

        public final long getNativeContext() {
            return nativeContext;
        }

        /** Returns a copy that owns its own native result. */
        public abstract Result clone();

        public abstract byte[] serialize();

        public abstract void deserialize(byte[] data);

        public abstract void destruct(long nativeContext);

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByteArray(serialize());
        }

        /** Reads what {@link #writeToParcel} wrote into this result's native object. */
        public void readFromParcel(Parcel source) {
            deserialize(source.createByteArray());
        }
    }
}
