package com.microblink.entities.recognizers;

import com.microblink.entities.Entity;

/**
 * Base of all recognizers. A recognizer's native object reads a document kind from camera
 * frames; its {@link Result} shows what it read and how sure it is.
 *
 * @param <R> type of the recognizer's result
 */
public abstract class Recognizer<R extends Recognizer.Result> extends Entity<R> {

    protected Recognizer(long nativeContext, R result) {
        super(nativeContext, result);
    }

    protected Recognizer(long nativeContext, R result, android.os.Parcel source) {
        super(nativeContext, result, source);
    }

    @Override
    public abstract Recognizer<R> clone();

    /**
     * @return true if the camera must autofocus for this recognizer to work
     */
    public boolean requiresAutofocus() {
        return false;
    }

    /**
     * @return true if the camera must be in landscape mode for this recognizer to work
     */
    public boolean requiresLandscapeMode() {
        return false;
    }

    /**
     * Result of a recognizer.
     */
    public static abstract class Result extends Entity.Result {

        /**
         * State of a result, in the native numbering.
         */
        public enum State {
            /** nothing has been read */
            Empty,
            /** data has been read but not all of it passed the checks */
            Uncertain,
            /** data has been read and passed the checks */
            Valid
        }

        protected Result(long nativeContext) {
            super(nativeContext);
        }

        private static native int nativeGetState(long nativeContext);

        /**
         * @return state of the most recent recognition
         */
        public Recognizer.Result.State getResultState() {
            return Recognizer.Result.State.values()[nativeGetState(getNativeContext())];
        }
    }
}
