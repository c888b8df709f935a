/*
 * A single shared instance whose encrypt and decrypt return a copy of the input and ignore the
 * mask, and whose block size is 1; null input throws.
 */
package hr.telleza.android.keys;

import java.io.IOException;
import java.util.Arrays;

/**
 * A do-nothing cypher.
 */
public final class IdentityCipher implements TokenCipher {
    private static final IdentityCipher INSTANCE = new IdentityCipher();

    private IdentityCipher() { }

    public static IdentityCipher getInstance() {
        return INSTANCE;
    }

    @Override
    public int create() {
        return 1;
    }

    @Override
    public byte[] encrypt(byte[] data, byte[] desData) {
        return Arrays.copyOf(data, data.length);
    }

    @Override
    public byte[] decrypt(byte[] data, byte[] desData) {
        return Arrays.copyOf(data, data.length);
    }

    @Override
    public void close() throws IOException {
    }
}
