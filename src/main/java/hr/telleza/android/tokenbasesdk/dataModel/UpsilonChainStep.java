/*
 * Holds one source Derivation, set in the constructor; toCharArrayExt2 pulls its chars through
 * tryGenerate and hands them to concat with a fresh empty operand.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * UpsilonChainStep - joins the source's chars with an empty char sequence.
 */
public final class UpsilonChainStep extends Derivation {
    private Derivation source;

    public UpsilonChainStep(Derivation source) {
        super();
        this.source = source;
    }

    @Override
    public final SecureChars toCharArrayExt2() throws TokenException {
        SecureChars empty = SecureChars.fromChars(new char[]{});
        SecureChars val = source.tryGenerate().concat(empty, true);
        // Only the empty operand is recycled here; the concat result goes back to the caller.
        empty.data.recycle();
        return val;
    }
}
