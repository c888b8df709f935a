/*
 * Wraps one source Derivation. toCharArrayExt2 calls source.tryGenerate, concats a new empty
 * SecureChars with the flag true, and returns that value after recycling the temporary.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/***
 * PiDeriver - joins the source's chars with an empty char sequence.
 */
public final class PiDeriver extends Derivation {
    private Derivation source;

    public PiDeriver(Derivation derivation) {
        super();
        source = derivation;
    }

    @Override
    public final SecureChars toCharArrayExt2() throws TokenException {
        SecureChars val = SecureChars.fromChars(new char[]{});
        SecureChars val2 = source.tryGenerate().concat(val, true);
        // The temporary is recycled only after concat has read it. The returned value stays
        // untouched.
        val.data.recycle();
        return val2;
    }
}
