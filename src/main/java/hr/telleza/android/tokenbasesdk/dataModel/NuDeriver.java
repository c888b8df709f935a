/*
 * Wraps one source Derivation. Each toCharArrayExt2 call concatenates a one-char SecureChars
 * holding '8' onto the chars from source.tryGenerate, using the flag true.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * NuDeriver - joins the source's chars with the char '8'.
 */
public final class NuDeriver extends Derivation {
    private Derivation source;

    public NuDeriver(Derivation derivation) {
        super();
        source = derivation;
    }

    @Override
    public final SecureChars toCharArrayExt2() throws TokenException {
        SecureChars val = SecureChars.fromChars(new char[]{'8'});
        SecureChars val2 = source.tryGenerate().concat(val, true);
        // The '8' operand is recycled right after concat, so only the concat result leaves the
        // method.
        val.data.recycle();
        return val2;
    }
}
