package hr.telleza.android.keys;

/**
 * Exception thrown by JsonWriter methods
 */
public final class JsonWriteException extends Exception
{

    /**
     * Constructs a new {@link JsonWriteException} with the current stack trace
     * and the given detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public JsonWriteException(String detailMessage)
    {
        // Used when the writer rejects a value itself, such as a bool string other than true or
        // false.
        super(detailMessage);
    }

    /**
     * Constructs a new {@link JsonWriteException} with the current stack trace,
     * the given detail message and the given cause.
     *
     * @param detailMessage
     *            the detail message for this exception.
     * @param throwable
     *            the cause of this exception.
     */
    public JsonWriteException(String detailMessage, Throwable throwable)
    {
        // Wraps a failure from the output or from a streamed file, keeping it as the cause.
        super(detailMessage, throwable);
    }

}
