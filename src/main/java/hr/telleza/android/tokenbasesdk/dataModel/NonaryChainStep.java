/*
 * Derives chars by asking the inner Derivation to generate them and then appending an empty
 * suffix, which adds nothing to the result.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

public final class NonaryChainStep extends Derivation {
    @Override
    public final SecureChars toCharArrayExt2() throws TokenException {
        SecureChars secureChar = SecureChars.fromChars(new char[]{});
        SecureChars result = inner.tryGenerate().concat(secureChar, true);
        // Recycling comes after concat, so the empty suffix is still intact when it is joined.
        secureChar.data.recycle();
        return result;
    }
    private Derivation inner;

    public NonaryChainStep(Derivation inner) {
        super((byte) 0);
        this.inner = inner;
    }
}
