/*
 * Wraps a native parser that reads a reference number from Montenegro banking slips. The parser
 * and its Result each hold a long native context, and each method passes that context to a
 * matching private native method. Besides result handling, the parser carries one setting, whether
 * alphabetic characters are allowed, which is stored only on the native side. Unlike the account
 * parser, cloning copies the native parser context and serialization goes through native code. The
 * native library is loaded in a static initializer before any native constructor runs.
 */
package com.microblink.entities.parsers.photopay.montenegro.reference;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.parsers.Parser;
import com.microblink.recognition.NativeLibraryLoader;

/**
 * Parser for extracting reference number from Montenegro banking slips.
 */
public final class MontenegroReferenceParser extends Parser<MontenegroReferenceParser.Result> {

    /**
     * Holds a native result context; getReference and toString query it through JNI on each call
     * rather than caching a string.
     */
    public static final class Result extends Parser.Result {
        protected Result(long nParserResultCtx) {
            super(nParserResultCtx);
        }

        @Override
        public final void destruct(long nParserResultCtx) {
            nativeDestruct(nParserResultCtx);
        }

        public final String getReference() {
            return referenceNativeGet(getNativeContext());
        }

        @Override
        public final String toString() {
            return getReference();
        }

        @Override
        public final Result clone() {
            return new Result(nativeCopy(getNativeContext()));
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(getNativeContext());
        }

        @Override
        public final void deserialize(byte[] data) {
            nativeDeserialize(getNativeContext(), data);
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel in) {
                // The native context has to exist before readFromParcel so that the parceled data
                // has a target to be written into.
                Result result = new Result(nativeConstruct());
                result.readFromParcel(in);
                return result;
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };

        private static native long nativeConstruct();

        private static native void nativeDeserialize(long nParserResultContext, byte[] data);

        private static native long nativeCopy(long nParserResultContext);

        private static native byte[] nativeSerialize(long nParserResultContext);

        private static native void nativeDestruct(long nParserResultContext);

        private static native String referenceNativeGet(long nParserResultCtx);
    }

    static {
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * The flag is written straight into the native parser context; no Java field keeps it, so
     * shouldAllowAlphaCharacters reads it back from native code.
     */
    public final void setAllowAlphaCharacters(boolean allowAlphaChars) {
        allowAlphaCharactersNativeSet(getNativeContext(), allowAlphaChars);
    }

    public final boolean shouldAllowAlphaCharacters() {
        return allowAlphaCharactersNativeGet(getNativeContext());
    }

    private static native void allowAlphaCharactersNativeSet(long nParserCtx, boolean allowAlphaChars);

    private static native boolean allowAlphaCharactersNativeGet(long nParserCtx);

    public static final Parcelable.Creator<MontenegroReferenceParser> CREATOR = new Parcelable.Creator<MontenegroReferenceParser>() {
        @Override
        public MontenegroReferenceParser createFromParcel(Parcel in) {
            return new MontenegroReferenceParser(in, nativeConstruct());
        }

        @Override
        public MontenegroReferenceParser[] newArray(int size) {
            return new MontenegroReferenceParser[size];
        }
    };

    /**
     * Create a new instance of MontenegroReferenceParser.
     */
    public MontenegroReferenceParser() {
        this(nativeConstruct());
    }

    private MontenegroReferenceParser(long nNativeContext) {
        // The Result wraps the result context fetched from this parser's native context, tying it
        // to this parser's output.
        super(nNativeContext, new Result(Entity.nativeGetNativeResultContext(nNativeContext)));
    }

    @Override
    public final void destruct(long nParserCtx) {
        nativeDestruct(nParserCtx);
    }

    @Override
    public final MontenegroReferenceParser clone() {
        // Builds from nativeCopy of this parser's context rather than a fresh nativeConstruct, so
        // state held there, such as the alpha-character flag, comes from this parser.
        return new MontenegroReferenceParser(nativeCopy(getNativeContext()));
    }

    @Override
    public final byte[] serialize() {
        // Parser settings round-trip as bytes through the native context; deserialize writes them
        // back into the existing context.
        return nativeSerialize(getNativeContext());
    }

    @Override
    public final void deserialize(byte[] data) {
        nativeDeserialize(getNativeContext(), data);
    }

    private MontenegroReferenceParser(Parcel in, long nNativeContext) {
        // The base class gets the Parcel as well, to restore state into the newly constructed
        // native context.
        super(nNativeContext, new Result(Entity.nativeGetNativeResultContext(nNativeContext)), in);
    }

    private static native long nativeConstruct();

    private static native void nativeDeserialize(long nParserContext, byte[] data);

    private static native long nativeCopy(long nParserContext);

    private static native byte[] nativeSerialize(long nParserContext);

    private static native void nativeDestruct(long nParserContext);

    @Override
    public final void clearResult() {
        // Passing 0 as the result context clears this parser's result instead of copying from
        // another result.
        nativeConsumeResult(getNativeContext(), 0);
    }

    @Override
    public final void consumeResult(Result result) {
        // The identity check avoids copying a result onto itself; a null argument that is not
        // getResult() throws NullPointerException.
        if (getResult() == result) {
            return;
        }
        nativeConsumeResult(getNativeContext(), result.getNativeContext());
    }

    @Override
    public final void consumeResultFrom(Entity anotherEntity) {
        if (this == anotherEntity) {
            return;
        }
        // Rejects any other entity type and also null, since instanceof is false for null; only
        // another MontenegroReferenceParser's result is copied in.
        if (!(anotherEntity instanceof MontenegroReferenceParser)) {
            throw new IllegalArgumentException("Parameter type has to be " + MontenegroReferenceParser.class.getSimpleName());
        }
        nativeConsumeResult(getNativeContext(), anotherEntity.getResult().getNativeContext());
    }

    private static native void nativeConsumeResult(long nParserContext, long nResultContext);
}
