package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.spec.PBEKeySpec;

/**
 * Checks that a licence was issued for this app's package. A licence is Base64 of the salt
 * (KeyDerivation.saltLength bytes) followed by the digest of the key derived from the package name
 * and the SDK secret with that salt (KeyDerivation's factory, iterations and key length).
 */
public final class AppPackageVerifier {

    /**
     * KeyDerivation's factory, digest and sizes are class members, so the instance only has to
     * exist: making it initializes them.
     */
    public AppPackageVerifier(KeyDerivation keyDerivation) {
    }

    /**
     * Returns false for a licence that is not Base64, is too short, or whose digest differs.
     */
    public boolean verify(SecureChars licence, String packageName) throws TokenException {
        byte[] decoded;
        try {
            decoded = Base64.decode(licence.toString(), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (decoded.length <= KeyDerivation.saltLength) {
            return false;
        }
        byte[] salt = Arrays.copyOfRange(decoded, 0, KeyDerivation.saltLength);
        byte[] expected = Arrays.copyOfRange(decoded, KeyDerivation.saltLength, decoded.length);

        char[] secret = KeyDerivation.secretChars.plainChars();
        char[] password = new char[packageName.length() + secret.length];
        packageName.getChars(0, packageName.length(), password, 0);
        System.arraycopy(secret, 0, password, packageName.length(), secret.length);
        SecureChars.wipe(secret);

        PBEKeySpec keySpec = new PBEKeySpec(password, salt, KeyDerivation.iterations, KeyDerivation.keyLength);
        SecureChars.wipe(password);
        byte[] derived = KeyDerivation.generateKey(keySpec, KeyDerivation.getKeyFactory()).getEncoded();
        keySpec.clearPassword();

        byte[] actual = KeyDerivation.getDigest().digest(derived);
        Arrays.fill(derived, (byte) 0);
        return MessageDigest.isEqual(actual, expected);
    }
}
