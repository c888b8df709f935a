/*
 * Holds one source Derivation. On toCharArrayExt2 it calls source.tryGenerate, concats a new empty
 * SecureChars with the flag true, and hands back the concat result.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * BetaDeriver - joins the source's chars with an empty char sequence.
 */
public final class BetaDeriver extends Derivation {
    private Derivation source;

    public BetaDeriver(Derivation _fingerprintSlice) {
        super();
        source = _fingerprintSlice;
    }

    @Override
    public final SecureChars toCharArrayExt2() throws TokenException {
        SecureChars empty = SecureChars.fromChars(new char[]{});
        SecureChars val = source.tryGenerate().concat(empty, true);
        // Only the empty operand is recycled here, and only once concat has finished with it. The
        // returned value is left to the caller.
        empty.data.recycle();
        return val;
    }
}
