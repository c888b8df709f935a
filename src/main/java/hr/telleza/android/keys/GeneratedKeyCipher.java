/*
 * Supplies AES key material drawn fresh from the shared random generator: a password made of 256
 * random bytes in Base64, a 16-byte salt and a 16-byte IV. None of this material is kept, so data
 * encrypted by one instance can be decrypted only by that same instance.
 */
package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * An AES cipher keyed from a freshly generated random password, salt and IV.
 */
public final class GeneratedKeyCipher extends AbstractAesCipher {

    @Override
    public final char[] tryGenerate() throws TokenException {
        byte[] plain = new byte[256];
        try {
            sr.nextBytes(plain);
            String s = Base64.encodeToString(plain, Base64.DEFAULT);
            return s.toCharArray();
        } catch (Exception e) {
            return null;
        } finally {
            for (int i = 0; i < 256; ++i) {
                plain[i] = 0;
            }
        }
    }

    public GeneratedKeyCipher() throws TokenException {
        super(false, false);
        initCiphers();
    }

    @Override
    public final byte[] getSalt() {
        return sr.generateSeed(16);
    }

    @Override
    public final byte[] getIv() {
        final byte[] iv = new byte[16];
        sr.nextBytes(iv);
        return iv;
    }
}
