/*
 * Describes a slice of a byte array by start offset and length.
 */
package hr.telleza.android.keys;

public final class Segment {
	byte[] data;
	int offset;
	int length;

	public Segment(byte[] data, int offset, int length) {
		this.data = data;
		this.offset = offset;
		this.length = length;
	}
}
