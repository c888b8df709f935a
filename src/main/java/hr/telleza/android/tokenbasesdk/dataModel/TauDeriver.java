/*
 * Holds one source Derivation. toCharArrayExt2 gets chars via source.tryGenerate, concats an empty
 * SecureChars with the flag true, recycles it, and returns the result.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/***
 * TauDeriver - joins the source's chars with an empty char sequence.
 */
public final class TauDeriver extends Derivation {
    private Derivation source;

    /**
     * The source is stored without validation. A null source throws only once toCharArrayExt2
     * calls tryGenerate on it.
     */
    public TauDeriver(Derivation _val) {
        super();
        source = _val;
    }

    @Override
    public final SecureChars toCharArrayExt2() throws TokenException {
        SecureChars val = SecureChars.fromChars(new char[]{});
        SecureChars val2 = source.tryGenerate().concat(val, true);
        val.data.recycle();
        return val2;
    }
}
