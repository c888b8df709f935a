/*
 * Wraps one source Derivation. Each call builds an empty SecureChars, passes it with the flag true
 * to concat on the chars from source.tryGenerate, and returns that result.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * DeltaDeriver - joins the source's chars with an empty char sequence.
 */
public final class DeltaDeriver extends Derivation {
    private Derivation source;

    public DeltaDeriver(Derivation _fingerprintSlice) {
        super();
        source = _fingerprintSlice;
    }

    @Override
    public final SecureChars toCharArrayExt2() throws TokenException {
        // A new empty operand is created on every call, so repeated calls never touch an already
        // recycled temporary.
        SecureChars empty = SecureChars.fromChars(new char[]{});
        SecureChars val = source.tryGenerate().concat(empty, true);
        empty.data.recycle();
        return val;
    }
}
