package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.Closeable;

/**
 * Encrypts and decrypts byte arrays.
 */
public interface TokenCipher extends Closeable {
    /** Returns the block size the cipher works with. */
    public int create();

    public byte[] encrypt(final byte[] data, byte[] desData) throws TokenException;

    public byte[] decrypt(byte[] data, byte[] desData) throws TokenException;
}
