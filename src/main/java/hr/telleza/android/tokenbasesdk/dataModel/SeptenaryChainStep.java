/*
 * Unlike the other chain steps, this one appends a single character '4' to whatever chars its
 * inner Derivation generates.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

public final class SeptenaryChainStep extends Derivation {
    @Override
    public final SecureChars toCharArrayExt2() throws TokenException {
        SecureChars secureChar = SecureChars.fromChars(new char[]{'4'});
        // For example, if the inner step yields "12", concat gives "124".
        SecureChars result = inner.tryGenerate().concat(secureChar, true);
        // Recycled only after the join, so the '4' has already been appended.
        secureChar.data.recycle();
        return result;
    }
    private Derivation inner;

    public SeptenaryChainStep(Derivation inner) {
        super((byte) 0);
        this.inner = inner;
    }
}
