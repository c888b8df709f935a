package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * Cipher of the values protected with the PIN and the application id: the key password is the PIN
 * followed by the application id; salt and IV are the SDK's local-password values, read through
 * {@link SecretStore}.
 */
public final class PinAppHandler extends AbstractAesCipher {

    private static SecretStore material;

    private SecureChars secret;

    public PinAppHandler(SecureChars applicationId, SecureChars pin) throws TokenException {
        super(false, true);
        secret = new SecureChars().concat(pin, false).concat(applicationId, true);
        if (material == null) {
            material = new SecretStore();
        }
        initCiphers();
    }

    @Override
    public final char[] tryGenerate() throws TokenException {
        return secret.plainChars();
    }

    @Override
    public final byte[] getSalt() throws TokenException {
        return material.getSalt();
    }

    @Override
    public final byte[] getIv() throws TokenException {
        return material.getIv();
    }
}
