package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * PhiDeriver - joins the source's chars with an empty char sequence.
 */
public final class PhiDeriver extends Derivation {
    private ObfuscatedCharArrayExt source;

    /**
     * The given value is stored as is and is read only when toCharArrayExt2 runs, never at
     * construction.
     */
    public PhiDeriver(ObfuscatedCharArrayExt providedPin) {
        super();
        source = providedPin;
    }

    @Override
    public final SecureChars toCharArrayExt2() throws TokenException {
        SecureChars empty = SecureChars.fromChars(new char[]{});
        SecureChars val = source.toCharArrayExtOrNull().concat(empty, true);
        empty.data.recycle();
        return val;
    }
}
