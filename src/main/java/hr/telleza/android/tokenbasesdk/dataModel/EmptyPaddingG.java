/*
 * Wraps another Derivation and appends an empty suffix, keeping its text unchanged.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

public final class EmptyPaddingG extends Derivation
{
    private Derivation inner;

    @Override public final SecureChars toCharArrayExt2() throws TokenException
    {
        SecureChars padding = SecureChars.fromChars(new char[] { });
        // Returns a new SecureChars with the same characters; release true recycles the inner
        // result's protected value.
        SecureChars concat = inner.tryGenerate().concat(padding, true);
        padding.data.recycle();
        return concat;
    }

    public EmptyPaddingG(Derivation derivation)
    {
        super((byte) 0);
        inner = derivation;
    }
}
