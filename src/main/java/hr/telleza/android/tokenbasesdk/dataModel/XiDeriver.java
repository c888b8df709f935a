/*
 * Wraps one source Derivation. Each toCharArrayExt2 call concatenates a one-char SecureChars
 * holding '2' onto the chars from source.tryGenerate, with the flag true.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/***
 * XiDeriver - joins the source's chars with the char '2'.
 */
public final class XiDeriver extends Derivation {
    private Derivation source;

    public XiDeriver(Derivation _val) {
        super();
        source = _val;
    }

    @Override
    public final SecureChars toCharArrayExt2() throws TokenException {
        // A fresh '2' operand is built per call, because it is recycled before the method returns.
        SecureChars val = SecureChars.fromChars(new char[]{'2'});
        SecureChars val2 = source.tryGenerate().concat(val, true);
        val.data.recycle();
        return val2;
    }
}
