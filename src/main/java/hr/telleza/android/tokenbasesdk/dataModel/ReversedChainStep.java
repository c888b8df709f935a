/*
 * Reverses one source Derivation's chars inside the array plainChars returns, then wraps that
 * array in a new SecureChars.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * ReversedChainStep - gives the source's chars in reverse order.
 */
public final class ReversedChainStep extends Derivation {
    private Derivation source;

    public ReversedChainStep(Derivation source) {
        super();
        this.source = source;
    }

    @Override
    public final SecureChars toCharArrayExt2() throws TokenException {
        SecureChars val = source.tryGenerate();
        char[] chars = val.plainChars();
        try {
            // The two indices meet midway: "abc" takes one swap to become "cba", while length 0 or
            // 1 takes none.
            for (int i = 0, j = chars.length - 1; i < j; i++, j--) {
                char c = chars[i];
                chars[i] = chars[j];
                chars[j] = c;
            }
            return SecureChars.fromChars(chars);
        } finally {
            SecureChars.wipe(chars);
            val.data.recycle();
        }
    }
}
