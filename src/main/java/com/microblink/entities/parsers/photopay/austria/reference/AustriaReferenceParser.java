/*
 * Wraps a native parser that extracts an Austrian reference from text, keeping only a long handle
 * to the native object and forwarding every operation to static native methods. Construction
 * creates the native parser first, then asks it for the handle of its embedded result and wraps
 * that handle in a Result, so parser and result share one native state. Results move into a parser
 * through nativeConsumeResult, which takes the parser handle and a source result handle. Both
 * classes can be rebuilt from a Parcel through their CREATOR fields.
 */
package com.microblink.entities.parsers.photopay.austria.reference;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.parsers.Parser;
import com.microblink.recognition.NativeLibraryLoader;

/**
 * The AustriaReferenceParser parses the given input text for Austrian reference.
 */
public final class AustriaReferenceParser extends Parser<AustriaReferenceParser.Result> {

    static {
        // Runs once at class initialisation, so the native library is loaded before any of the
        // native methods below can be called.
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Austria reference result.
     */
    public static final class Result extends Parser.Result {

        /**
         * {@link Parcelable.Creator} for {@link Result}.
         */
        public static final Creator<Result> CREATOR = new Creator<Result>() {
            // Builds a standalone Result over its own native object from nativeConstruct, not one
            // owned by a parser, and then fills it from the parcel through the inherited
            // readFromParcel.
            @Override
            public final Result createFromParcel(final Parcel parcel) {
                Result r = new Result(Result.nativeConstruct());
                r.readFromParcel(parcel);
                return r;
            }

            @Override
            public final Result[] newArray(final int size) {
                return new Result[size];
            }
        };

        /**
         * Constructor.
         */
        protected Result(long nativeContext) {
            // The handle is either the result context owned by a parser or a separate object from
            // nativeConstruct or nativeCopy; the base class stores it for getNativeContext.
            super(nativeContext);
        }

        /**
         * Method returns parsed reference.
         *
         * @return parsed reference.
         */
        public final String getReference() {
            // Asks the native object on every call instead of caching, so the text reflects
            // whatever the native result holds at that moment.
            return referenceNativeGet(getNativeContext());
        }

        @Override
        public final String toString() {
            return getReference();
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(getNativeContext());
        }

        @Override
        public final void deserialize(final byte[] data) {
            nativeDeserialize(getNativeContext(), data);
        }

        @Override
        public final void destruct(final long nativeContext) {
            nativeDestruct(nativeContext);
        }

        /**
         * Wraps a new handle from nativeCopy, so the clone does not share a native object with the
         * parser that owned the original result.
         */
        @Override
        public final Result clone() {
            return new Result(nativeCopy(getNativeContext()));
        }

        private static native long nativeConstruct();

        private static native long nativeCopy(final long nativeContext);

        private static native void nativeDestruct(final long nativeContext);

        private static native void nativeDeserialize(final long nativeContext, final byte[] data);

        private static native byte[] nativeSerialize(final long nativeContext);

        private static native String referenceNativeGet(final long nativeContext);
    }

    /**
     * {@link Parcelable.Creator} for {@link AustriaReferenceParser}.
     */
    public static final Creator<AustriaReferenceParser> CREATOR = new Creator<AustriaReferenceParser>() {
        @Override
        public final AustriaReferenceParser createFromParcel(final Parcel parcel) {
            return new AustriaReferenceParser(parcel, nativeConstruct());
        }

        @Override
        public final AustriaReferenceParser[] newArray(final int size) {
            return new AustriaReferenceParser[size];
        }
    };

    /**
     * Public constructor. Creates AustriaReferenceParser.
     */
    public AustriaReferenceParser() {
        this(nativeConstruct());
    }

    @Override
    public final void destruct(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    /**
     * Skips the native call when given this parser's own result object, whose handle is already
     * the destination; any other result has its handle passed as the source.
     */
    @Override
    public final void consumeResult(final Result result) {
        if (getResult() != result) {
            nativeConsumeResult(getNativeContext(), result.getNativeContext());
        }
    }

    /**
     * Passing this parser itself does nothing; a null or any other entity type fails the
     * instanceof check and throws IllegalArgumentException before the native call.
     */
    @Override
    public final void consumeResultFrom(final Entity entity) {
        if (this != entity) {
            if (!(entity instanceof AustriaReferenceParser)) {
                throw new IllegalArgumentException("Parameter type has to be AustriaReferenceParser");
            }
            nativeConsumeResult(getNativeContext(), entity.getResult().getNativeContext());
        }
    }

    /**
     * Reuses the consume call with a source handle of 0 to reset this parser's result.
     */
    @Override
    public final void clearResult() {
        nativeConsumeResult(getNativeContext(), 0);
    }

    /**
     * Builds the clone from a fresh nativeConstruct rather than from this instance's handle, so no
     * native state of this parser is carried over.
     */
    @Override
    public final AustriaReferenceParser clone() {
        return new AustriaReferenceParser(nativeConstruct());
    }

    /**
     * Returns null instead of bytes, and deserialize below ignores its argument, so serialization
     * carries nothing for this parser.
     */
    @Override
    public final byte[] serialize() {
        return null;
    }

    @Override
    public final void deserialize(final byte[] data) {
    }

    /**
     * The Result wraps a handle taken from the new parser handle, so it points into the parser's
     * native state instead of owning a separate object.
     */
    private AustriaReferenceParser(long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
    }

    private AustriaReferenceParser(final Parcel parcel, long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)), parcel);
    }

    private static native long nativeConstruct();

    private static native void nativeDestruct(final long nativeContext);

    private static native void nativeConsumeResult(final long nativeContext, final long nativeSourceContext);
}
