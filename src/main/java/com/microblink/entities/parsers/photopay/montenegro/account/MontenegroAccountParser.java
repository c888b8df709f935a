/*
 * Wraps a native parser that reads an account number from Montenegro banking slips and exposes it
 * through a Java handle. Most operations pass a long native context to a private native method.
 * The parser holds one context, and its Result wraps the result context fetched from that parser
 * context when the parser is built. A static initializer loads the native library before any
 * constructor can call nativeConstruct. Both classes can be rebuilt from a Parcel through their
 * CREATOR fields, and results move between parsers of this type through nativeConsumeResult.
 */
package com.microblink.entities.parsers.photopay.montenegro.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.parsers.Parser;
import com.microblink.recognition.NativeLibraryLoader;

/**
 * Parser for extracting account number from Montenegro banking slips.
 */
public final class MontenegroAccountParser extends Parser<MontenegroAccountParser.Result> {

    /**
     * Java view over a native result context; getAccount and toString read through JNI on every
     * call, so they return whatever the native side holds at that moment.
     */
    public static final class Result extends Parser.Result {
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel in) {
                // A fresh native result context is built first so that readFromParcel has a
                // context to load the parceled state into.
                Result result = new Result(nativeConstruct());
                result.readFromParcel(in);
                return result;
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };

        protected Result(long nResultCtx) {
            super(nResultCtx);
        }

        @Override
        public final void destruct(long nResultCtx) {
            nativeDestruct(nResultCtx);
        }

        @Override
        public final Result clone() {
            // The copy wraps a new handle returned by nativeCopy, so freeing either Result does
            // not pass the other's context to nativeDestruct.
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

        public final String getAccount() {
            return accountNativeGet(getNativeContext());
        }

        @Override
        public final String toString() {
            return getAccount();
        }

        private static native long nativeConstruct();

        private static native void nativeDeserialize(long nParserResultContext, byte[] data);

        private static native long nativeCopy(long nParserResultContext);

        private static native byte[] nativeSerialize(long nParserResultContext);

        private static native String accountNativeGet(long nParserResultContext);

        private static native void nativeDestruct(long nParserResultContext);
    }

    static {
        // Runs once when the class initializes, so the native methods are bound before the
        // constructor or CREATOR calls nativeConstruct.
        NativeLibraryLoader.ensureLoaded();
    }

    public static final Parcelable.Creator<MontenegroAccountParser> CREATOR = new Parcelable.Creator<MontenegroAccountParser>() {
        @Override
        public MontenegroAccountParser createFromParcel(Parcel in) {
            return new MontenegroAccountParser(in, nativeConstruct());
        }

        @Override
        public MontenegroAccountParser[] newArray(int size) {
            return new MontenegroAccountParser[size];
        }
    };

    /**
     * Create a new instance of MontenegroAccountParser.
     */
    public MontenegroAccountParser() {
        this(nativeConstruct());
    }

    private MontenegroAccountParser(long nNativeContext) {
        // The Result wraps the result context obtained from this parser's own context, so it
        // reflects what this parser produces.
        super(nNativeContext, new Result(Entity.nativeGetNativeResultContext(nNativeContext)));
    }

    @Override
    public final void destruct(long nParserCtx) {
        nativeDestruct(nParserCtx);
    }

    @Override
    public final MontenegroAccountParser clone() {
        return new MontenegroAccountParser(nativeConstruct());
    }

    @Override
    public final byte[] serialize() {
        return null;
    }

    @Override
    public final void deserialize(byte[] data) {
    }

    private MontenegroAccountParser(Parcel in, long nNativeContext) {
        // Same wiring as the plain constructor, with the base class also receiving the Parcel to
        // restore its state.
        super(nNativeContext, new Result(Entity.nativeGetNativeResultContext(nNativeContext)), in);
    }

    private static native long nativeConstruct();

    private static native void nativeDestruct(long nParserContext);

    @Override
    public final void clearResult() {
        // A result context of 0 tells nativeConsumeResult to clear this parser's result instead of
        // copying one in.
        nativeConsumeResult(getNativeContext(), 0);
    }

    @Override
    public final void consumeResult(Result result) {
        // Skips the native copy when the argument is already this parser's own result; a null
        // argument that differs from getResult() throws NullPointerException.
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
        // A null argument also lands here, since instanceof is false for null; for example,
        // passing a MontenegroReferenceParser throws "Parameter type has to be
        // MontenegroAccountParser".
        if (!(anotherEntity instanceof MontenegroAccountParser)) {
            throw new IllegalArgumentException("Parameter type has to be " + MontenegroAccountParser.class.getSimpleName());
        }
        nativeConsumeResult(getNativeContext(), anotherEntity.getResult().getNativeContext());
    }

    private static native void nativeConsumeResult(long nParserContext, long nResultContext);
}
