/*
 * Holds a decimal number as SecureChars text. pad prepends zeros and recycles this number's data,
 * so only the returned SecureNumber stays usable; toInt decodes the digits into an int.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.keys.IdentityCipher;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

public final class SecureNumber
{
    public SecureChars value;

    public final SecureNumber pad(int width) throws TokenException
    {
        SecureChars chars;
        // The width is the number of zeros added, not a target length: "42" padded with 3 gives
        // "00042".
        char[] pad = new char[width];

        try
        {
            for (int _i = 0; _i < pad.length; _i++) pad[_i] = '0';
            chars = SecureChars.fromChars(pad);

            // Release true makes concat recycle the zero prefix's protected value once it is
            // joined.
            return new SecureNumber(chars.concat(value, true));
        }

        finally
        {
            SecureChars.wipe(pad);

            // clear the now useless ProtectedValue
            value.data.recycle();
        }
    }

    /** parses the value as a decimal number; any non-digit character raises an error */
    public final int toInt() throws TokenException
    {
        char[] ary = value.plainChars();

        try
        {
            int v = 0;

            for (char char_ : ary)
            {
                if (!Character.isDigit(char_)) throw new TokenException(12);
                // Subtracting 0x30 gives the digit's value; "305" goes 3, 30, 305, an empty value
                // gives 0, and int arithmetic wraps past 2147483647.
                v = (v*10) + (char_ - 0x30);
            }

            return v;
        }

        finally { SecureChars.wipe (ary); }
    }

    /**
     * The default number wraps a SecureChars over a new ProtectedValue.
     */
    public SecureNumber() throws TokenException { this(new SecureChars()); }

    // ---------------

    public SecureNumber(SecureChars chars)
    {
        IdentityCipher.getInstance();
        value = chars;
    }

    @Override public final String toString() { return value.toString(); }
}
