/*
 * Turns bytes into uppercase hex, two characters per byte, high nibble first; null gives null.
 */
package hr.telleza.android.keys;

public final class HexUtils {

    private static final char[] HEX_DIGITS =
            "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] bytes) {
        if (bytes == null)
            return null;

        int bytesLength = bytes.length;
        char[] hexBuffer = new char[bytesLength * 2];
        for (int i = 0; i < bytesLength; i++) {
            int biIndex = i * 2;
            // Masking before shifting keeps the sign bits out, so byte 0xA5 gives 'A' here and '5'
            // next.
            hexBuffer[biIndex] = HEX_DIGITS[(bytes[i] & 0xF0) >>> 4];
            hexBuffer[biIndex + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(hexBuffer);
    }
}
