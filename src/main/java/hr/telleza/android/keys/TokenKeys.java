package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * Cipher of the whole token files. Keyed like its AbstractAesCipher siblings: the password, the
 * Base64 salt and the Base64 IV are static values built from char chains.
 */
public final class TokenKeys extends AbstractAesCipher {

    // The key material is built once at class load; its chains hold no steps.
    private static final SecureChars password = Derivation.create().tryGenerate();
    private static final SecureChars salt = Derivation.create().tryGenerate();
    private static final SecureChars iv = Derivation.create().tryGenerate();

    public TokenKeys() throws TokenException {
    }

    @Override
    public final char[] tryGenerate() throws TokenException {
        return password.plainChars();
    }

    @Override
    public final byte[] getSalt() throws TokenException {
        char[] chars = null;
        try {
            chars = salt.plainChars();
            return Base64.decode(new String(chars), Base64.DEFAULT);
        } finally {
            SecureChars.wipe(chars);
        }
    }

    @Override
    public final byte[] getIv() throws TokenException {
        char[] chars = null;
        try {
            chars = iv.plainChars();
            return Base64.decode(new String(chars), Base64.DEFAULT);
        } finally {
            SecureChars.wipe(chars);
        }
    }
}
