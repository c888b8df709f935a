/*
 * Wraps a pair of javax.crypto AES ciphers in CBC mode with PKCS7 padding behind the TokenCipher
 * interface. The constructor pulls raw key bytes out of the supplied ProtectedValue and builds one
 * encrypting and one decrypting Cipher. Both share that key and the same IV, which comes from a
 * static character chain resolved once when the class loads. The initialized flag is set only
 * after both ciphers are ready, and encrypt and decrypt check it on every call. close drops the
 * two cipher references.
 */
package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderE;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderG;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderH;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderL;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderQ;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderS;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderU;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderV;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderX;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderY;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.Digit5Padding;
import hr.telleza.android.tokenbasesdk.dataModel.Digit7Padding;
import hr.telleza.android.tokenbasesdk.dataModel.GammaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.OmicronDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.ProtectedValue;
import hr.telleza.android.tokenbasesdk.dataModel.QuinaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.dataModel.TertiaryChainStep;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCbcCipher implements TokenCipher {
    /**
     * A JCE Cipher returns to the state set by init after each doFinal, so every encrypt or
     * decrypt call starts a fresh CBC chain from the same key and IV.
     */
    private Cipher decryptor;
    private Cipher encryptor;
    /**
     * Set to true only at the end of a constructor in which nothing threw. Otherwise it stays
     * false, and encrypt and decrypt report error 18.
     */
    private boolean initialized;
    /**
     * Holds the AES key material, which the constructor reads twice, once for each cipher.
     */
    private final ProtectedValue tokenStore;
    // Base64-encoded IV, assembled through a chain of character providers
    private static final SecureChars cipherConfig = (new CharArrayProviderV(
            new CharArrayProviderV(
                    new CharArrayProviderG(
                            new CharArrayProviderE(
                                    new CharArrayProviderY(
                                            new QuinaryChainStep(
                                                    new CharArrayProviderH(
                                                            new CharArrayProviderL(
                                                                    new CharArrayProviderY(
                                                                            new GammaDeriver(
                                                                                    new CharArrayProviderE(
                                                                                            new OmicronDeriver(
                                                                                                    new TertiaryChainStep(
                                                                                                            new CharArrayProviderH(
                                                                                                                    new CharArrayProviderY(
                                                                                                                            new CharArrayProviderE(
                                                                                                                                    new CharArrayProviderH(
                                                                                                                                            new QuinaryChainStep(
                                                                                                                                                    new CharArrayProviderU(
                                                                                                                                                            new CharArrayProviderX(
                                                                                                                                                                    new Digit5Padding(
                                                                                                                                                                            new CharArrayProviderQ(
                                                                                                                                                                                    new CharArrayProviderS(
                                                                                                                                                                                            new Digit7Padding(
                                                                                                                                                                                                    Derivation.create()
                                                                                                                                                                                            )
                                                                                                                                                                                    )
                                                                                                                                                                            )
                                                                                                                                                                    )
                                                                                                                                                            )
                                                                                                                                                    )
                                                                                                                                            )
                                                                                                                                    )
                                                                                                                            )
                                                                                                                    )
                                                                                                            )
                                                                                                    )
                                                                                            )
                                                                                    )
                                                                            )
                                                                    )
                                                            )
                                                    )
                                            )
                                    )
                            )
                    )
            )
    )).tryGenerate();

    /**
     * tokenStore.process is called with IdentityCipher.getInstance() and null, and the bytes it
     * returns become the AES key. AES accepts only 16, 24 or 32 key bytes, so any other length
     * makes init throw InvalidKeyException.
     */
    public AesCbcCipher(ProtectedValue tokenStore) throws TokenException {
        this.tokenStore = tokenStore;

        try {
            // The IV is made by turning the chain's characters into a String, taking its bytes in
            // the platform default charset, and Base64-decoding the result. CBC needs exactly 16
            // IV bytes, so a decode of any other length makes init throw.
            this.encryptor = Cipher.getInstance("AES/CBC/PKCS7Padding");
            this.encryptor.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(tokenStore.process(IdentityCipher.getInstance(), null), "AES"), new IvParameterSpec(Base64.decode(new String(cipherConfig.plainChars()).getBytes(), Base64.DEFAULT)));

            // Gets the same key and IV as the encryptor, so data produced by encrypt on this
            // instance decrypts here to the original bytes.
            this.decryptor = Cipher.getInstance("AES/CBC/PKCS7Padding");
            this.decryptor.init(Cipher.DECRYPT_MODE, new SecretKeySpec(tokenStore.process(IdentityCipher.getInstance(), null), "AES"), new IvParameterSpec(Base64.decode(new String(cipherConfig.plainChars()).getBytes(), Base64.DEFAULT)));

            // Reached only when both getInstance and both init calls have returned normally.
            this.initialized = true;
        } catch (GeneralSecurityException e) {
            // Key, IV, algorithm and padding-name failures are all GeneralSecurityException
            // subclasses, and each reaches the caller as code -32.
            throw new TokenException(-32);
        } catch (Exception e) {
            // Any other exception, such as an IllegalArgumentException from the Base64 decode or
            // one thrown by the key store, is printed and not rethrown. The object is still built,
            // but initialized stays false.
            e.printStackTrace();
        }
    }

    @Override
    public final int create() {
        // For AES this is 16, both the CBC block length and the padding unit. It reads the
        // encryptor, so it relies on the constructor's getInstance call having run.
        return this.encryptor.getBlockSize();
    }

    @Override
    public final byte[] encrypt(byte[] data, byte[] params) throws TokenException {
        if (!this.initialized) {
            throw new TokenException(18);
        } else {
            byte[] result;
            try {
                // With PKCS7 padding, the output length is the input length rounded up to the next
                // multiple of 16, plus a full block when the input is already aligned. So 20 bytes
                // give 32, 16 bytes give 32, and an empty array gives 16.
                result = this.encryptor.doFinal(data);
                return result;
            } catch (Exception e) {
                // Any failure, including a null data array, becomes code -100, and the original
                // exception is not attached.
                throw new TokenException(-100);
            }
        }
    }

    @Override
    public final byte[] decrypt(byte[] data, byte[] params) throws TokenException {
        if (!this.initialized) {
            throw new TokenException(18);
        } else {
            byte[] result;
            try {
                // Input must be a whole number of 16-byte blocks ending in valid PKCS7 padding,
                // which is stripped off. For example, the 32 bytes made from a 20-byte plaintext
                // come back as 20 bytes. A wrong length, or bad padding such as a different key
                // usually produces, throws here.
                result = this.decryptor.doFinal(data);
            } catch (Exception e) {
                // Uses the same -100 code as encrypt, so callers cannot tell a length error from a
                // padding error.
                throw new TokenException(-100);
            }

            return result;
        }
    }

    @Override
    public final void close() throws IOException {
        // Releases both Cipher objects. The initialized flag and tokenStore keep their values, and
        // nothing in the class initializes the ciphers again.
        this.encryptor = null;
        this.decryptor = null;
    }
}
