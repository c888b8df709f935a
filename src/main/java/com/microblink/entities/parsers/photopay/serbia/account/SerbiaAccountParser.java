/*
 * Wraps a native parser that reads an account number from Serbian payment slips. The parser owns a
 * long native context, and its Result wraps the result context fetched from it at construction, so
 * reading the Result shows this parser's latest output. Most methods forward the relevant context
 * to a private native method, and a static initializer loads the native library before any of them
 * can run. CREATOR rebuilds a parser or a result from a Parcel by constructing a native context
 * first and then restoring state into it.
 */
package com.microblink.entities.parsers.photopay.serbia.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.parsers.Parser;
import com.microblink.recognition.NativeLibraryLoader;

/**
 * Parser for extracting account number from Serbian payment slips.
 */
public final class SerbiaAccountParser extends Parser<SerbiaAccountParser.Result> {

    /**
     * Java handle on a native result context; the account number is fetched from native code each
     * time it is read.
     */
    public static final class Result extends Parser.Result {
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel in) {
                // Construct the native context before readFromParcel, which fills it with the
                // parceled state.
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

        /**
         * Returns the account number from the slip.
         * @return account number from slip
         */
        public final String getAccountNumber() {
            return accountNumberNativeGet(getNativeContext());
        }

        @Override
        public final void destruct(long nParserResultCtx) {
            nativeDestruct(nParserResultCtx);
        }

        @Override
        public final Result clone() {
            // nativeCopy returns a separate native context, so the clone and the original each
            // hand their own handle to nativeDestruct.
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


        @Override
        public final String toString() {
            return getAccountNumber();
        }

        private static native long nativeConstruct();

        private static native void nativeDeserialize(long nParserResultContext, byte[] data);

        private static native long nativeCopy(long nParserResultContext);

        private static native byte[] nativeSerialize(long nParserResultContext);

        private static native void nativeDestruct(long nParserResultContext);

        private static native String accountNumberNativeGet(long nParserResultCtx);
    }

    static {
        // Loads the native library during class initialization, ahead of any nativeConstruct call
        // from the constructors or CREATOR.
        NativeLibraryLoader.ensureLoaded();
    }

    public static final Parcelable.Creator<SerbiaAccountParser> CREATOR = new Parcelable.Creator<SerbiaAccountParser>() {

        @Override
        public SerbiaAccountParser createFromParcel(Parcel in) {
            return new SerbiaAccountParser(in, nativeConstruct());
        }

        @Override
        public SerbiaAccountParser[] newArray(int size) {
            return new SerbiaAccountParser[size];
        }
    };

    /**
     * Create a new instance of SerbiaAccountParser.
     */
    public SerbiaAccountParser() {
        this(nativeConstruct());
    }

    private SerbiaAccountParser(long nNativeContext) {
        // Links the Result to the result context held inside this parser's native context, not to
        // a separate copy made here.
        super(nNativeContext, new Result(Entity.nativeGetNativeResultContext(nNativeContext)));
    }

    @Override
    public final void destruct(long nParserCtx) {
        nativeDestruct(nParserCtx);
    }

    @Override
    public final SerbiaAccountParser clone() {
        return new SerbiaAccountParser(nativeConstruct());
    }

    @Override
    public final byte[] serialize() {
        return null;
    }

    @Override
    public final void deserialize(byte[] data) {

    }

    private SerbiaAccountParser(Parcel in, long nNativeContext) {
        // As with the plain constructor, the Result wraps this parser's result context, and the
        // base class reads the rest from the Parcel.
        super(nNativeContext, new Result(Entity.nativeGetNativeResultContext(nNativeContext)), in);
    }

    private static native long nativeConstruct();

    private static native void nativeDestruct(long nParserContext);

    @Override
    public final void clearResult() {
        // Here 0 is passed as the result context, which clears the current result instead of
        // copying one.
        nativeConsumeResult(getNativeContext(), 0);
    }

    @Override
    public final void consumeResult(Result result) {
        // Returns early when the caller passes this parser's own Result, so a result is never
        // copied onto itself.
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
        // A null argument or any other parser type, for example a MontenegroAccountParser, throws
        // IllegalArgumentException here.
        if (!(anotherEntity instanceof SerbiaAccountParser)) {
            throw new IllegalArgumentException("Parameter type has to be " + SerbiaAccountParser.class.getSimpleName());
        }
        // Copies the other parser's current result into this parser's native context; the other
        // parser keeps its own.
        nativeConsumeResult(getNativeContext(), anotherEntity.getResult().getNativeContext());
    }

    private static native void nativeConsumeResult(long nParserContext, long nResultContext);
}
