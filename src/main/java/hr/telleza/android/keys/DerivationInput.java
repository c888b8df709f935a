package hr.telleza.android.keys;

/**
 * The inputs of a PBKDF2 key derivation.
 */
public final class DerivationInput {
    public final String password;
    public final byte[] salt;
    public final int iterations;
    /** The key length in bytes. */
    public final int keyLength;

    public DerivationInput(String password, byte[] salt, int iterations, int keyLength) {
        this.password = password;
        this.salt = salt;
        this.iterations = iterations;
        this.keyLength = keyLength;
    }
}
