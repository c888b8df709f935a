/*
 * Wraps another instance of the shared base class and appends an empty suffix to its output.
 * Unlike the Derivation wrappers, it calls toCharArrayExtOrNull on the inner object.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

public final class ExtendedPadding extends ObfuscatedCharArrayExt
{
    private ObfuscatedCharArrayExt inner;

    @Override public final SecureChars toCharArrayExt2() throws TokenException
    {
        SecureChars padding = SecureChars.fromChars(new char[] { });
        // With release true, concat recycles the inner result's protected value after copying its
        // characters.
        SecureChars concat = inner.toCharArrayExtOrNull().concat(padding, true);
        padding.data.recycle();
        return concat;
    }

    public ExtendedPadding(ObfuscatedCharArrayExt derivation)
    {
        super((byte) 0);
        inner = derivation;
    }
}
