/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS7 padding, using a secret key
 * fetched by alias from a key store. Each ciphertext is laid out as the 16-byte IV followed by the
 * encrypted bytes. Encrypt and decrypt depend on the key loaded by the refId constructor, and they
 * turn any failure into TokenException(-100).
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.Pair;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES/CBC cipher that uses a secret key loaded from the key store. The IV is
 * prepended to the encrypted data.
 */
public class KeystoreAesCipher implements TokenCipher {
    private String keyAlias;
    private SecretKey secretKey;

    @Override
    public byte[] encrypt(byte[] plainBytes, byte[] additionalData)
            throws TokenException {
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // No IV is passed, so the provider generates a new one for this call, which is read
            // back with getIV.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            final byte[] cipherBytes = cipher.doFinal(plainBytes);
            final byte[] iv = cipher.getIV();

            // The output is the IV followed by the ciphertext; for example, a 16-byte IV and 20
            // plaintext bytes padded to 32 give 48 bytes.
            final byte[] output = new byte[iv.length + cipherBytes.length];
            System.arraycopy(iv, 0, output, 0, iv.length);
            System.arraycopy(cipherBytes, 0, output, iv.length,
                    cipherBytes.length);
            // The temporary arrays are zeroed once their bytes are copied into the output.
            Arrays.fill(cipherBytes, (byte) 0);
            Arrays.fill(iv, (byte) 0);
            return output;
        } catch (Exception e) {
            throw new TokenException(-100);
        }
    }

    @Override
    public byte[] decrypt(byte[] combinedBytes, byte[] additionalData)
            throws TokenException {
        try {

            // The first 16 bytes are taken as the IV, matching the layout that encrypt writes; an
            // input shorter than 16 gives a negative array size, which ends up as
            // TokenException(-100).
            byte[] ivData = new byte[16];
            byte[] cipherData = new byte[combinedBytes.length - 16];
            System.arraycopy(combinedBytes, 0, ivData, 0, 16);
            System.arraycopy(combinedBytes, 16, cipherData, 0, combinedBytes.length - 16);
            Pair<byte[], byte[]> split = new Pair<>(ivData, cipherData);
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey,
                    new IvParameterSpec(split.first));
            final byte[] result = cipher.doFinal(split.second);
            Arrays.fill(split.first, (byte) 0);
            Arrays.fill(split.second, (byte) 0);
            return result;
        } catch (Exception e) {
            throw new TokenException(-100);
        }
    }

    public KeystoreAesCipher() {
    }

    public KeystoreAesCipher(final String refId)
            throws TokenException, UnrecoverableKeyException {
        // The key is looked up only under refId followed by ServerConfig.tokenKey.
        keyAlias = refId + ServerConfig.tokenKey;
        try {
            final KeyStore ks = KeyStore
                    .getInstance(String.valueOf(ServerConfig.saltBytes));
            // load(null) initializes the key store without reading from an input stream.
            ks.load(null);
            // With no entry under the alias, getEntry returns null and the null dereference below
            // becomes TokenException(-32), as does a failed cast.
            KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) ks
                    .getEntry(keyAlias, null);
            secretKey = entry.getSecretKey();
        } catch (UnrecoverableKeyException e) {
            throw e;
        } catch (Exception e) {
            throw new TokenException(-32);
        }
    }

    @Override
    public int create() {
        // This always reports 0 and creates nothing.
        return 0;
    }

    @Override
    public void close() throws IOException {

    }
}
