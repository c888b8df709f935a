package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.keys.IdentityCipher;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class SecureChars
{
    private final IdentityCipher keyProvider = IdentityCipher.getInstance();
    public ProtectedValue data;

    // ====================================

    public static void wipe(char[] data)
    {
        if (data != null)
            for (int _i = 0; _i < data.length; _i++) data[_i] = '0';
    }

    private int scanForward(char qry, int from) throws TokenException
    {
        char[] arr = plainChars();

        try
        {
            if (from > arr.length) throw new TokenException(14);

            for (int _i = from; _i < arr.length; _i++)
                if (Character.compare(arr[_i], qry) == 0) return _i;

            return -1;
        }

        finally { wipe (arr); }
    }

    /** decodes the protected value into a fresh char copy; the intermediate buffers are wiped */
    public final char[] plainChars() throws TokenException
    {
        byte[] bytes = data.process(keyProvider, null);
        char[] d = FingerprintAuthenticator.decodeUtf8(bytes);

        try
        {
            char[] copy = new char[d.length];
            System.arraycopy(d, 0, copy, 0, copy.length);
            return copy;
        }

        finally
        {
            if (bytes != null)
                for (int _i = 0; _i < bytes.length; _i++) bytes[_i] = 0;
            wipe (d);
        }
    }

    // ---------------

    public final char charAt(int i) throws TokenException
    {
        char[] ary = plainChars();

        try { return ary[i]; }

        // finally must be used even if 'ary' shall be collected (exceptions !)
        finally { wipe (ary); }
    }

    public static SecureChars fromString(String s)
    {
        if (s == null) return null;

        try { return fromChars(s.toCharArray()); }
        catch (TokenException exc) { return null; }
    }

    public final int indexOf(char qry) throws TokenException
    {
        SecureChars chars = toLowerCase();

        try { return chars.lastIndexOf (Character.toLowerCase(qry)); }

        finally { chars.data.recycle(); }
    }

    public final int indexOf(char qry, int from) throws TokenException
    {
        SecureChars chars = toLowerCase();

        try { return chars.scanForward (Character.toLowerCase(qry), from); }

        finally { chars.data.recycle(); }
    }

    public final int lastIndexOf(char qry) throws TokenException
    {
        char[] arr = plainChars();

        try
        {
            for (int _i = arr.length - 1; _i >= 0; _i--)
            {
                if (Character.compare(arr[_i], qry) == 0)
                    return _i;
            }

            return -1;
        }

        finally { wipe (arr); }
    }

    public static SecureChars fromChars(char[] data) throws TokenException
    {
        byte[] bytes = null;

        try
        {
            CharBuffer charBuffer = CharBuffer.wrap(data);
            ByteBuffer byteBuffer = Charset.forName("UTF-8").encode(charBuffer);

            bytes = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());

            // do cleanup ...
            Arrays.fill(charBuffer.array(), '\u0000');
            Arrays.fill(byteBuffer.array(), (byte) 0);

            ProtectedValue value = new ProtectedValue(bytes);
            return new SecureChars (value);
        }

        finally { if (bytes != null) Arrays.fill(bytes, (byte) 0); }
    }

    // ---------------

    public final SecureChars substring(int i, int j) throws TokenException
    {
        if ((i < 0)  || (i > j))
            throw new TokenException(13);

        char[] arr = plainChars();

        if (j > arr.length)
        {
            wipe (arr);
            throw new TokenException(13);
        }

        char[] res = null;

        try
        {
            res = Arrays.copyOfRange(arr, i, j);
            return SecureChars.fromChars(res);
        }

        // both the decoded copy and the extracted part are wiped
        finally
        {
            wipe (arr);
            if (res != null) wipe (res);
        }
    }

    public final SecureChars concat(SecureChars other, boolean release) throws TokenException
    {
        char[] arr1 = plainChars();
        char[] arr2 = other.plainChars();
        char[] copy = new char[arr1.length + arr2.length];

        try
        {
            System.arraycopy(arr1, 0, copy, 0, arr1.length);
            System.arraycopy(arr2, 0, copy, arr1.length, arr2.length);

            return SecureChars.fromChars(copy);
        }

        finally
        {
            wipe(arr1);
            wipe(arr2);
            wipe(copy);
            // releases this instance's own protected value
            if (release) data.recycle();
        }
    }

    public final int length() throws TokenException
    {
        char[] arr = plainChars();

        try { return arr.length; }

        finally { wipe (arr); }
    }

    public final SecureChars toLowerCase() throws TokenException
    {
        char[] arr = plainChars();
        char[] res = new char[arr.length];

        try
        {
            for (int _i = 0; _i < res.length; _i++) res[_i] = Character.toLowerCase(arr[_i]);
            return fromChars(res);
        }

        finally { wipe (arr); wipe (res); }
    }

    // ====================================

    public SecureChars() throws TokenException { this(new ProtectedValue()); }

    public SecureChars(ProtectedValue dt) throws TokenException
    {
        data = dt;
    }

    // compares the protected data of another SecureChars or of a ProtectedValue

    @Override public final boolean equals(Object obj)
    {
        ProtectedValue x, y;

        if (obj instanceof SecureChars)
        {
            x = data;
            y = ((SecureChars) obj).data;
        }

        else if (obj instanceof ProtectedValue)
        {
            x = data;
            y = (ProtectedValue) obj;
        }

        else return super.equals(obj);

        return x.equals(y);
    }

    @Override public final String toString()
    {
        char[] arr;

        try
        {
            arr = plainChars();

            try { return new String(arr); }

            finally { wipe (arr); }
        }

        catch (TokenException exc) { return super.toString(); }
    }
}
