package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * Cipher of the whole token files. Keyed like its AbstractAesCipher siblings: the password, salt
 * and IV are the SDK's local-password values, read through {@link SecretStore}.
 */
public final class TokenKeys extends AbstractAesCipher {

    private static SecretStore material;

    public TokenKeys() throws TokenException {
        super(false, false);
        initCiphers();
    }

    private static SecretStore material() throws TokenException {
        if (material == null) {
            material = new SecretStore();
        }
        return material;
    }

    @Override
    public final char[] tryGenerate() throws TokenException {
        return material().tryGenerate();
    }

    @Override
    public final byte[] getSalt() throws TokenException {
        return material().getSalt();
    }

    @Override
    public final byte[] getIv() throws TokenException {
        return material().getIv();
    }
}
