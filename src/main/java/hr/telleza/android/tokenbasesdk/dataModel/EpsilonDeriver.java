/*
 * Holds a source Derivation. toCharArrayExt2 obtains its chars through tryGenerate, concatenates
 * an empty SecureChars with the flag true, recycles that temporary, and returns the concat result.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * EpsilonDeriver - joins the source's chars with an empty char sequence.
 */
public final class EpsilonDeriver extends Derivation {
    private Derivation source;

    /**
     * The source is stored as given with no null check. A null source fails only when
     * toCharArrayExt2 first calls tryGenerate on it.
     */
    public EpsilonDeriver(Derivation _fingerprintSlice) {
        super();
        source = _fingerprintSlice;
    }

    @Override
    public final SecureChars toCharArrayExt2() throws TokenException {
        SecureChars empty = SecureChars.fromChars(new char[]{});
        SecureChars val = source.tryGenerate().concat(empty, true);
        empty.data.recycle();
        return val;
    }
}
