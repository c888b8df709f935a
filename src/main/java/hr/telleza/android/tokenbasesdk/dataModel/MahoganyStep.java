/*
 * Holds a source Derivation whose generated value toCharArrayExt2 concats with an empty
 * SecureChars, recycling that operand afterwards.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * MahoganyStep - joins the source's chars with an empty char sequence.
 */
public final class MahoganyStep extends Derivation {
    /**
     * Stored unchecked by the constructor, so it must be non-null before toCharArrayExt2 runs.
     */
    private Derivation source;

    public MahoganyStep(Derivation source) {
        super();
        this.source = source;
    }

    @Override
    public final SecureChars toCharArrayExt2() throws TokenException {
        SecureChars empty = SecureChars.fromChars(new char[]{});
        SecureChars val = source.tryGenerate().concat(empty, true);
        empty.data.recycle();
        return val;
    }
}
