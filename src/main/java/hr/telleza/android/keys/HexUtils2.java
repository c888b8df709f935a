/*
 * Turns a byte array into uppercase hex with two digits per byte, so {0x3C, 0x0A} gives "3C0A"; a
 * null array yields null.
 */
package hr.telleza.android.keys;

public final class HexUtils2 {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] x) {
        if (x == null) {
            return null;
        }

        char[] s = new char[x.length * 2];
        for (int i = 0; i < x.length; ++i) {
            s[2 * i] = HEX[(x[i] & 0xF0) >>> 4];
            s[2 * i + 1] = HEX[x[i] & 0x0F];
        }
        return new String(s);
    }
}
