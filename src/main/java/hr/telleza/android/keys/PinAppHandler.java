package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Cipher of the values protected with the PIN and the application id, shaped like
 * {@link SecretKeyProvider2}: the secret is the PIN followed by a fixed suffix, the salt a PBKDF2 key
 * derived from the application id, and the IV a fixed value. The fixed values are built from char
 * chains at class load; their chains hold no steps.
 */
public final class PinAppHandler extends AbstractAesCipher {
    private static final SecureChars pepper = Derivation.create().tryGenerate();
    private static final SecureChars salt = Derivation.create().tryGenerate();
    private static final SecureChars encodedSeed = Derivation.create().tryGenerate();

    private SecureChars secret;
    private SecureChars password;

    public PinAppHandler(SecureChars applicationId, SecureChars pin) throws TokenException {
        super(false, true);
        secret = new SecureChars().concat(pin, true).concat(pepper, true);
        this.password = applicationId;
        initCiphers();
    }

    @Override
    public final char[] tryGenerate() throws TokenException {
        return secret.plainChars();
    }

    @Override
    public final byte[] getSalt() throws TokenException {
        char[] saltChars = null;
        try {
            saltChars = salt.plainChars();
            final byte[] saltBytes = Base64.decode(new String(saltChars), Base64.DEFAULT);
            PBEKeySpec pbeKeySpec = new PBEKeySpec(password.plainChars(), saltBytes, 1000, saltBytes.length);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(pbeKeySpec).getEncoded();
        } catch (Exception exception) {
            throw new TokenException(exception);
        } finally {
            SecureChars.wipe(saltChars);
        }
    }

    @Override
    public final byte[] getIv() throws TokenException {
        char[] seedChars = null;
        try {
            seedChars = encodedSeed.plainChars();
            return Base64.decode(new String(seedChars), Base64.DEFAULT);
        } finally {
            SecureChars.wipe(seedChars);
        }
    }
}
