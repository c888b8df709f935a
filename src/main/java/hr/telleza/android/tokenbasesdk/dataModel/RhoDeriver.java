/*
 * Holds a source Derivation. Each call concatenates a one-char SecureChars containing '1' onto the
 * output of source.tryGenerate, with the flag true, and returns the result.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * RhoDeriver - joins the source's chars with the char '1'.
 */
public final class RhoDeriver extends Derivation {
    private Derivation source;

    public RhoDeriver(Derivation derivation) {
        super();
        source = derivation;
    }

    @Override
    public final SecureChars toCharArrayExt2() throws TokenException {
        SecureChars val = SecureChars.fromChars(new char[]{'1'});
        SecureChars val2 = source.tryGenerate().concat(val, true);
        // The '1' operand is recycled after concat, so only the joined value leaves the method.
        val.data.recycle();
        return val2;
    }
}
