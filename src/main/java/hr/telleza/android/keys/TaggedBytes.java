/*
 * Holds an int kind with a byte payload; the reserved byte is ignored.
 */
package hr.telleza.android.keys;

final class TaggedBytes {
    int kind;
    byte[] payload;

    TaggedBytes(int kind, byte[] payload) {
        this(kind, payload, (byte) 0);
    }

    private TaggedBytes(int kind, byte[] payload, byte reserved) {
        this.kind = kind;
        this.payload = payload;
    }
}
