package hr.telleza.android.keys;

/**
 * Something that can be reset.
 */
public interface Resettable {
    /**
     * Resets the internal state of the object.
     */
    public void reset();
}
