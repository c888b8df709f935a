/*
 * Wraps a native VIN parser handle as a Java parser entity, with a nested Result that reads the
 * parsed VIN string from a native result handle. The static block loads the native library before
 * any native method runs. Each constructor first builds a native parser context, then wraps the
 * result handle obtained from it. The consume methods copy result state into this parser's native
 * context, and clearing passes a zero handle instead.
 */
package com.microblink.entities.parsers.vin;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.parsers.Parser;
import com.microblink.recognition.NativeLibraryLoader;

public final class VinParser extends Parser<VinParser.Result> {
    public static final Parcelable.Creator<VinParser> CREATOR;

    static {
        // Must come before CREATOR is built, because createFromParcel and the constructors call
        // native methods.
        NativeLibraryLoader.ensureLoaded();
        CREATOR = new Parcelable.Creator<VinParser>() {
            @Override
            public final VinParser createFromParcel(Parcel parcel) {
                // A fresh native parser is built first; the parcel is then handed to the
                // superclass constructor along with it.
                return new VinParser(parcel, VinParser.nativeConstruct());
            }

            @Override
            public final VinParser[] newArray(int size) {
                return new VinParser[size];
            }
        };
    }

    private static native long nativeConstruct();

    private static native void nativeConsumeResult(long nativeContext, long resultContext);

    private static native void nativeDestruct(long nativeContext);

    @Override
    public final void clearResult() {
        // A zero result handle is passed in place of a real result to clear the stored one.
        nativeConsumeResult(getNativeContext(), 0);
    }

    @Override
    public final void consumeResultFrom(Entity entity) {
        // Consuming from itself would pass its own result back to native code, so it returns
        // early.
        if (this == entity) {
            return;
        }
        // A null entity fails this check and reaches the exception below.
        if (entity instanceof VinParser) {
            nativeConsumeResult(getNativeContext(), ((VinParser) entity).getResult().getNativeContext());
            return;
        }
        throw new IllegalArgumentException("Parameter type has to be VinParser");
    }

    @Override
    public final void deserialize(byte[] bytes) {
    }

    public VinParser() {
        this(nativeConstruct());
    }

    @Override
    public final void consumeResult(Result result) {
        // This is a reference comparison, so passing this parser's own result does nothing.
        if (getResult() != result) {
            nativeConsumeResult(getNativeContext(), result.getNativeContext());
        }
    }

    @Override
    public final void destruct(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    private VinParser(long nativeContext) {
        // The result is bound to the result handle obtained from the newly created parser context.
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
    }

    @Override
    public final VinParser clone() {
        // Nothing from this instance is passed on: the clone starts from a freshly constructed
        // native parser.
        return new VinParser(nativeConstruct());
    }

    private VinParser(Parcel parcel, long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)), parcel);
    }

    @Override
    public final byte[] serialize() {
        return null;
    }

    public static final class Result extends com.microblink.entities.parsers.Parser.Result {
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public final Result createFromParcel(Parcel parcel) {
                // A native result is created first so that readFromParcel has a handle to fill.
                Result result = new Result(Result.nativeConstruct());
                result.readFromParcel(parcel);
                return result;
            }

            @Override
            public final Result[] newArray(int size) {
                return new Result[size];
            }
        };

        private static native long nativeConstruct();

        private static native long nativeCopy(long nativeContext);

        private static native void nativeDeserialize(long nativeContext, byte[] bytes);

        private static native void nativeDestruct(long nativeContext);

        private static native byte[] nativeSerialize(long nativeContext);

        private static native String vinNativeGet(long nativeContext);

        protected Result(long nativeContext) {
            super(nativeContext);
        }

        public final String getVin() {
            // Each call queries the native result, and nothing is cached on the Java side.
            return vinNativeGet(getNativeContext());
        }

        @Override
        public final String toString() {
            return getVin();
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(getNativeContext());
        }

        @Override
        public final Result clone() {
            // The clone wraps the handle returned by nativeCopy rather than sharing this one.
            return new Result(nativeCopy(getNativeContext()));
        }

        @Override
        public final void deserialize(byte[] bytes) {
            nativeDeserialize(getNativeContext(), bytes);
        }

        @Override
        public final void destruct(long nativeContext) {
            nativeDestruct(nativeContext);
        }
    }
}
