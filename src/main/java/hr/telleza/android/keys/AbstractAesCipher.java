/*
 * Encrypts and decrypts byte arrays with AES in CBC mode without padding, using a 128-bit key
 * derived by PBKDF2 from the password and salt the subclass returns, together with the subclass's
 * IV. initCiphers must run once before encrypt or decrypt, either from the constructor or later
 * from the subclass, and it sets both ciphers and the initialized flag that those two methods
 * check. encrypt builds a length header followed by ciphertext. The ciphertext covers an
 * optionally nonce-prefixed, randomly padded and optionally XOR-masked payload. decrypt reverses
 * that layout and needs the same prefix setting and mask. All three methods synchronize on the
 * instance.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.ProtectedValue;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base class for AES/CBC ciphers whose key is derived with PBKDF2 from a password,
 * salt and IV supplied by the subclass.
 */
public abstract class AbstractAesCipher implements TokenCipher {
    /**
     * Shared by every instance and subclass; each constructor replaces it with a new SHA1PRNG
     * generator, which also supplies nonces, padding and subclass key material.
     */
    @SuppressWarnings("WeakerAccess")
    protected static SecureRandom sr;

    /**
     * Both ciphers are initialized with the same key and IV; after each doFinal a cipher returns
     * to that initial state, so every call starts from the same IV.
     */
    private Cipher encryptCipher;
    private Cipher decryptCipher;
    /**
     * Set only at the end of a successful initCiphers; while it is false, encrypt and decrypt fail
     * with code 18.
     */
    private boolean initialized;

    /** When set, a random block is placed before the payload prior to encryption. */
    private boolean hasRandomPrefix;

    /**
     * Initializes the ciphers at once and uses no random prefix, so the subclass's tryGenerate,
     * getSalt and getIv run during this constructor.
     */
    public AbstractAesCipher() throws TokenException {
        this(true, false);
    }

    public AbstractAesCipher(boolean initialize, boolean hasRandomPrefix)
    throws TokenException {
        try {
            // Assigned before initCiphers because subclasses can draw their key material from it;
            // if SHA1PRNG is missing, construction fails with code -31.
            sr = SecureRandom.getInstance("SHA1PRNG");
            if (initialize) {
                // if initialized afterwards, initCiphers should be called separately in inheriting classes
                initCiphers();
            }
            this.hasRandomPrefix = hasRandomPrefix;
        } catch (NoSuchAlgorithmException ignored) {
            throw new TokenException(-31);
        }
    }

    /**
     * Creates the cipher without initializing it.
     */
    public AbstractAesCipher(byte dummy)
            throws TokenException {
        // Same as (false, false), so the subclass must call initCiphers itself before the cipher
        // is used.
        this(false, false);
    }

    /**
     * Derives the key with PBKDF2-HMAC-SHA1, 1000 iterations and a 128-bit output, so AES-128 is
     * used; any security failure, such as an IV of the wrong length, becomes code -32.
     */
    protected final void initCiphers() throws TokenException {
        synchronized (this) {
            try {
                final char[] pass = tryGenerate();
                final byte[] salt = getSalt();

                final PBEKeySpec spec = new PBEKeySpec(pass, salt, 1000, 128);
                final SecretKey key = new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                        .generateSecret(spec).getEncoded(), "AES");

                final byte[] iv = getIv();

                final IvParameterSpec ivParams = new IvParameterSpec(iv);
                encryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
                encryptCipher.init(Cipher.ENCRYPT_MODE, key, ivParams);

                decryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
                decryptCipher.init(Cipher.DECRYPT_MODE, key, ivParams);

                initialized = true;
            } catch (final GeneralSecurityException ignored) {
                throw new TokenException(-32);
            }
        }
    }

    public abstract char[] tryGenerate() throws TokenException;
    public abstract byte[] getSalt() throws TokenException;
    public abstract byte[] getIv() throws TokenException;

    /**
     * Returns the AES block size; encryptCipher stays null until initCiphers has run.
     */
    @Override
    public final int create() {
        return encryptCipher.getBlockSize();
    }

    @Override
    public final byte[] encrypt(byte[] data, byte[] desData)
            throws TokenException {
        synchronized (this) {
            if (!initialized) {
                throw new TokenException(18);
            }
            try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
                 ByteArrayOutputStream packet = new ByteArrayOutputStream())
            {
                final DataOutputStream bo = new DataOutputStream(bos);
                final DataOutputStream out = new DataOutputStream(packet);
                final byte[] unencrypted = bos.toByteArray();
                final int blockSize = encryptCipher.getBlockSize();
                // The header is one byte for lengths 0..126 and otherwise the marker 127 followed
                // by a 4-byte int; for example, 20 bytes give the header 0x14, and 300 bytes give
                // 127 and then 300.
                if (data.length < 127) {
                    bo.writeByte(data.length);
                } else {
                    bo.writeByte(127);
                    bo.writeInt(data.length);
                }
                // The nonce is one block of random bytes placed before the data; decrypt skips
                // exactly one block when the same flag is set.
                if (hasRandomPrefix) {
                    final byte[] nonce = new byte[blockSize];
                    sr.nextBytes(nonce);
                    out.write(nonce);
                }
                // Rounds the packet up to whole blocks, as NoPadding requires. For example, 20
                // data bytes with no prefix become 32 with 12 random bytes added, and with a
                // prefix 36 rounds up to 48. Empty data counts as 1, giving one block of 16 random
                // bytes.
                final int length = Math.max(1,
                        data.length + out.size());
                final int rem = length % blockSize;
                final int aligned = (rem != 0 ? length / blockSize + 1
                        : length / blockSize)
                        * blockSize;
                out.write(data);
                if (aligned > out.size()) {
                    final byte[] add = new byte[aligned - out.size()];
                    sr.nextBytes(add);
                    out.write(add);
                }
                out.flush();
                byte[] pure = packet.toByteArray();
                byte[] encrypted;
                int i = pure.length;
                try {
                    // The mask repeats over the whole packet, including the nonce and padding; a
                    // null or empty mask leaves the packet unchanged, and decrypt must receive the
                    // same mask.
                    if (desData != null && desData.length > 0) {
                        for (int j = 0; j < i; ++j) {
                            pure[j] ^= desData[j % desData.length];
                        }
                    }
                    encrypted = encryptCipher.doFinal(pure);
                    bo.write(encrypted);
                    bo.flush();
                }
                finally {
                    // Clears the plaintext packet even when encryption fails.
                    ProtectedValue.wipe(pure);
                }

                // The output is the header followed by the ciphertext, for example 1 + 32 = 33
                // bytes for 20 data bytes without a prefix.
                pure = bos.toByteArray();
                return pure;
            } catch (final GeneralSecurityException | IOException ignored) {
                throw new TokenException(-32);
            }
        }
    }

    @Override
    public final byte[] decrypt(final byte[] data, byte[] desData)
            throws TokenException {
        synchronized (this) {
            if (!initialized) {
                throw new TokenException(18);
            }
            try (ByteArrayInputStream bis = new ByteArrayInputStream(data)) {
                final DataInputStream buff = new DataInputStream(bis);
                // Only the values 0..126 are read as a direct length; the byte 127 means a 4-byte
                // length follows, matching encrypt's header.
                final byte lengthByte = buff.readByte();
                final int size = lengthByte < 127 ? lengthByte & 0xFF : buff
                        .readInt();
                // Everything after the header is taken as ciphertext.
                byte[] cipherData = new byte[bis.available()];

                buff.read(cipherData);

                // Ciphertext that is not a whole number of blocks is padded with random bytes up
                // to the next block so that doFinal accepts it.
                int aligned = cipherData.length % encryptCipher.getBlockSize();
                if (aligned != 0) {
                    final int addSize = encryptCipher.getBlockSize() - aligned;
                    final byte[] newData = new byte[cipherData.length + addSize];
                    final byte[] fill = sr.generateSeed(addSize);
                    System.arraycopy(cipherData, 0, newData, 0, cipherData.length);
                    System.arraycopy(fill, 0, newData, cipherData.length, fill.length);
                    cipherData = newData;
                }

                byte[] decrypted = decryptCipher.doFinal(cipherData);

                try {
                    // Undoes the XOR mask applied by encrypt, so the same bytes must be passed
                    // here.
                    if (desData != null && desData.length > 0) {
                        for (int i = 0; i < decrypted.length; ++i) {
                            decrypted[i] ^= desData[i % desData.length];
                        }
                    }

                    // re-initialize buff to read from decrypted (clear) data
                    try (InputStream _bis = new ByteArrayInputStream(decrypted))
                    {
                        final DataInputStream _buff = new DataInputStream(_bis);
                        final int _blockLen = encryptCipher.getBlockSize();
                        if (hasRandomPrefix) {
                            // skip prefix nonce
                            _buff.read(new byte[_blockLen]);
                        }
                        // Copies exactly the length given in the header, dropping the nonce block
                        // before the data and the random padding after it.
                        cipherData = new byte[size];
                        _buff.read(cipherData);
                    }
                } finally {
                    // Clears the whole decrypted packet in every case; the returned array is a
                    // separate copy.
                    ProtectedValue.wipe(decrypted);
                }
                return cipherData;
            } catch (final GeneralSecurityException | IOException ignored) {
                throw new TokenException(-32);
            }
        }
    }

    @Override
    public void close() throws IOException {
        // Drops both cipher references, so create, encrypt and decrypt fail until initCiphers runs
        // again.
        encryptCipher = null;
        decryptCipher = null;
    }
}
