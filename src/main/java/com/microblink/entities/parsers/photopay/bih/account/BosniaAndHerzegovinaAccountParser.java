/*
 * Exposes a native parser that extracts a Bosnia and Herzegovina payment account from text, with
 * the Java classes holding only long handles to native objects. A parser is made by creating the
 * native parser, fetching its embedded result handle and wrapping it in Result, so the account
 * read from getResult comes straight from the parser's native state. Result transfer, clearing and
 * destruction all go through static native methods keyed by those handles, and both classes can be
 * restored from a Parcel.
 */
package com.microblink.entities.parsers.photopay.bih.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.parsers.Parser;
import com.microblink.recognition.NativeLibraryLoader;

/**
 * The BosniaAndHerzegovinaAccountParser parses the given input text for Bosnia and Herzegovina payment account.
 */
public final class BosniaAndHerzegovinaAccountParser extends Parser<BosniaAndHerzegovinaAccountParser.Result> {

    static {
        // Loads the native library during class initialisation, before any native method in this
        // class or in Result can run.
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Bosnia and Herzegovina payment account result.
     */
    public static final class Result extends Parser.Result {

        /**
         * {@link Parcelable.Creator} for {@link Result}.
         */
        public static final Creator<Result> CREATOR = new Creator<Result>() {
            // Starts from a fresh native result from nativeConstruct rather than one belonging to
            // a parser, then lets the inherited readFromParcel populate it.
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
            // Accepts either a parser-owned result handle or an independent one from
            // nativeConstruct or nativeCopy and hands it to the base class.
            super(nativeContext);
        }

        /**
         * Method returns parsed account.
         *
         * @return parsed payment account.
         */
        public final String getAccount() {
            // Fetches the account from the native object on each call; nothing is cached on the
            // Java side.
            return accountNativeGet(getNativeContext());
        }

        @Override
        public final String toString() {
            return getAccount();
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(getNativeContext());
        }

        @Override
        public final void deserialize(final byte[] data) {
            nativeDeserialize(getNativeContext(), data);
        }

        /**
         * Frees the native object behind the given handle through nativeDestruct; the handle comes
         * in as an argument rather than from getNativeContext.
         */
        @Override
        public final void destruct(final long nativeContext) {
            nativeDestruct(nativeContext);
        }

        /**
         * The copy sits on its own handle from nativeCopy, so later changes to the source parser's
         * result do not go through this object.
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

        private static native String accountNativeGet(final long nativeContext);
    }

    /**
     * {@link Parcelable.Creator} for {@link BosniaAndHerzegovinaAccountParser}.
     */
    public static final Creator<BosniaAndHerzegovinaAccountParser> CREATOR = new Creator<BosniaAndHerzegovinaAccountParser>() {
        @Override
        public final BosniaAndHerzegovinaAccountParser createFromParcel(final Parcel parcel) {
            return new BosniaAndHerzegovinaAccountParser(parcel, nativeConstruct());
        }

        @Override
        public final BosniaAndHerzegovinaAccountParser[] newArray(final int size) {
            return new BosniaAndHerzegovinaAccountParser[size];
        }
    };

    /**
     * Public constructor. Creates BosniaAndHerzegovinaAccountParser.
     */
    public BosniaAndHerzegovinaAccountParser() {
        this(nativeConstruct());
    }

    @Override
    public final void destruct(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    /**
     * Compares object identity with this parser's result: its own result is left alone, and any
     * other result's handle becomes the native source.
     */
    @Override
    public final void consumeResult(final Result result) {
        if (getResult() != result) {
            nativeConsumeResult(getNativeContext(), result.getNativeContext());
        }
    }

    /**
     * Returns without effect when given this parser; otherwise the entity must be another
     * BosniaAndHerzegovinaAccountParser, and null or any other type raises
     * IllegalArgumentException.
     */
    @Override
    public final void consumeResultFrom(final Entity entity) {
        if (this != entity) {
            if (!(entity instanceof BosniaAndHerzegovinaAccountParser)) {
                throw new IllegalArgumentException("Parameter type has to be BosniaAndHerzegovinaAccountParser");
            }
            nativeConsumeResult(getNativeContext(), entity.getResult().getNativeContext());
        }
    }

    /**
     * Calls the same native consume routine with 0 in place of a source handle, which resets this
     * parser's result.
     */
    @Override
    public final void clearResult() {
        nativeConsumeResult(getNativeContext(), 0);
    }

    /**
     * The clone gets its own native object from nativeConstruct and takes nothing from this
     * parser's handle.
     */
    @Override
    public final BosniaAndHerzegovinaAccountParser clone() {
        return new BosniaAndHerzegovinaAccountParser(nativeConstruct());
    }

    /**
     * Yields null, and the matching deserialize discards its input, so no parser state passes
     * through serialization here.
     */
    @Override
    public final byte[] serialize() {
        return null;
    }

    @Override
    public final void deserialize(final byte[] data) {
    }

    /**
     * Result is built on the handle derived from the new parser handle, so both Java objects read
     * and write the same native state.
     */
    private BosniaAndHerzegovinaAccountParser(long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
    }

    private BosniaAndHerzegovinaAccountParser(final Parcel parcel, long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)), parcel);
    }

    private static native long nativeConstruct();

    private static native void nativeDestruct(final long nativeContext);

    private static native void nativeConsumeResult(final long nativeContext, final long nativeSourceContext);
}
