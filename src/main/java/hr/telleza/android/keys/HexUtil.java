/*
 * Converts bytes to an uppercase hexadecimal string, two characters per byte, high nibble first.
 */
package hr.telleza.android.keys;

public final class HexUtil {
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public static String toHex(byte[] bytes) {
		// Null input gives null; an empty array gives an empty string.
		if(bytes == null) {
			return null;
		} else {
			char[] chars = new char[bytes.length * 2];

			for(int i = 0; i < bytes.length; ++i) {
				// Masking with 240 before the unsigned shift drops sign extension, e.g. byte -1
				// (0xFF) yields F then F, and 0x0A yields 0 then A.
				chars[2 * i] = HEX_DIGITS[(bytes[i] & 240) >>> 4];
				chars[2 * i + 1] = HEX_DIGITS[bytes[i] & 15];
			}

			return new String(chars);
		}
	}
}
