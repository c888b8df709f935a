package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * Cipher of the record-length headers: a header fits one 16-byte block and has no random prefix.
 * Keyed like its AbstractAesCipher siblings from static values built from char chains.
 */
public final class SecretKeyProvider extends AbstractAesCipher {

    // The key material is built once at class load; its chains hold no steps.
    private static final SecureChars password = Derivation.create().tryGenerate();
    private static final SecureChars salt = Derivation.create().tryGenerate();
    private static final SecureChars iv = Derivation.create().tryGenerate();

    public SecretKeyProvider() throws TokenException {
        super(false, false);
        initCiphers();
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
