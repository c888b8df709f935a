package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class ObfuscatedCharArrayExt {

    private static SecureRandom random;

    SecureChars toCharArrayExt2() throws TokenException {
        return new SecureChars(new ProtectedValue());
    }

    public ObfuscatedCharArrayExt() {
        if (random == null) {
            try {
                random = SecureRandom.getInstance("SHA1PRNG");
            } catch (NoSuchAlgorithmException e) {
                // ignored, the random source stays unset
            }
        }
    }

    ObfuscatedCharArrayExt(byte unused) {
        this();
    }

    /**
     * Convenience acquisition of the char array.
     * <p>
     * If an exception occurs during the contents fetching it is ignored and {@code null} is returned.
     *
     * @return the contents, or {@code null} when the contents fetch has failed.
     */
    public final SecureChars toCharArrayExtOrNull() {
        try {
            return toCharArrayExt2();
        } catch (TokenException ignorable) {
            return null;
        }
    }

    /**
     * Overridden {@code toString} method to disable String access.
     *
     * @throws UnsupportedOperationException each time toString() method is called.
     */
    @Override
    public final String toString() {
        throw new UnsupportedOperationException(
                "Using toString() method is not supported. Instead use toCharArrayExt() to retrieve contents of " +
                        "ObfuscatedCharArrayExt.");
    }
}
