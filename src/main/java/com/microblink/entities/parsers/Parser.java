package com.microblink.entities.parsers;

import android.os.Parcel;

import com.microblink.entities.Entity;

/**
 * Base of all parsers. A parser's native object extracts one field kind from recognized text.
 *
 * @param <R> type of the parser's result
 */
public abstract class Parser<R extends Parser.Result> extends Entity<R> {

    protected Parser(long nativeContext, R result) {
        super(nativeContext, result);
    }

    protected Parser(long nativeContext, R result, Parcel source) {
        super(nativeContext, result, source);
    }

    /** Copies the given result into this parser's result. */
    public abstract void consumeResult(R result);

    /** Empties this parser's result. */
    public abstract void clearResult();

    /**
     * Result of a parser.
     */
    public static abstract class Result extends Entity.Result {

        protected Result(long nativeContext) {
            super(nativeContext);
        }
    }
}
