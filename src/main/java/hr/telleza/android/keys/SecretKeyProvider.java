package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * Cipher of the record-length headers: one 16-byte block per header, no random prefix. Keyed like
 * its AbstractAesCipher siblings: the password, salt and IV are the SDK's local-password values,
 * read through {@link SecretStore}.
 */
public final class SecretKeyProvider extends AbstractAesCipher {

    private static SecretStore material;

    public SecretKeyProvider() throws TokenException {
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
