/*
 * Builds its value by calling concat on the SecureChars that the wrapped Derivation generates,
 * passing a freshly built empty temporary, then zeroing and recycling that temporary before
 * returning the concat result.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

public final class CharArrayProviderH extends Derivation {

    private Derivation source;

    @Override
    public final SecureChars toCharArrayExt2() throws TokenException {
        SecureChars chars = SecureChars.fromChars(new char[]{});
        SecureChars concatenated = source.tryGenerate().concat(chars, true);
        // wipe the temporary value
        ProtectedValue data = chars.data;
        byte[] bytes = data.encrypted;
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = 0;
            }
            data.encrypted = null;
        }
        // The recycled flag is set even if encrypted was already null, so the temporary is marked
        // spent on every successful call.
        data.recycled = true;
        return concatenated;
    }

    public CharArrayProviderH(Derivation source) {
        super((byte) 0);
        this.source = source;
    }
}
