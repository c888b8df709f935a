/*
 * Encrypts with the public key and decrypts with the private key of an RSA key pair in a key
 * store, both with PKCS#1 padding, and finds the pair by an alias built from a name and a
 * credential. The pair is created on the first encrypt for an alias. The key store type and
 * provider come from ServerConfig.saltBytes. On any error, decrypt fails with -36 and encrypt with
 * -35, and the mask argument is always ignored.
 */
package hr.telleza.android.keys;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * Encrypts with the public key and decrypts with the private key of an RSA key pair
 * held in the key store under an alias built from a name and a credential.
 */
public final class RsaKeystoreCipher implements TokenCipher {
    private final String alias;
    private final boolean withFingerprint = false;
    private final int mode = 0;

    public RsaKeystoreCipher(String name, SecureChars pass) throws TokenException {
        this(name, pass, (byte)0);
    }

    private RsaKeystoreCipher(String name, SecureChars pass, byte dummy) throws TokenException {
        // The alias is the name followed directly by the credential's string form, so the same
        // pair is found again only when both match.
        this.alias = name + pass.toString();
    }

    /**
     * Loads the key store with no input stream and fetches the private key with no password; a
     * missing alias or key ends in code -36.
     */
    private static byte[] decryptRsa(String alias, byte[] message) throws TokenException {
        try {
            KeyStore ks = KeyStore.getInstance(ServerConfig.saltBytes.toString());
            ks.load(null);
            PrivateKey privateKey = (PrivateKey) ks.getKey(alias, null);

            Cipher input = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            input.init(Cipher.DECRYPT_MODE, privateKey);
            return input.doFinal(message);
        } catch (Exception e) {
            EnvironmentCheck.getInstance();
            EnvironmentCheck.isRooted();
            throw new TokenException(-36);
        }
    }

    private byte[] encryptRsa(String alias, byte[] secret)
            throws TokenException {
        try {
            KeyStore ks = KeyStore.getInstance(ServerConfig.saltBytes.toString());
            ks.load(null);
            // Generates a pair only when the alias is absent, set up for decryption with PKCS#1
            // padding; encryption then uses the public key from the stored certificate.
            if (!ks.containsAlias(alias)) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", ServerConfig.saltBytes.toString());
                generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .build());
                generator.generateKeyPair();
            }

            PublicKey key = ks.getCertificate(alias).getPublicKey();
            Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(secret);
        } catch (Exception e) {
            EnvironmentCheck.getInstance();
            EnvironmentCheck.isRooted();
            throw new TokenException(-35);
        }

    }

    @Override
    public final int create() {
        // Reports a block size of 0.
        return 0;
    }

    @Override
    public final byte[] encrypt(byte[] data, byte[] desData)
            throws TokenException {
        return encryptRsa(this.alias, data);
    }

    @Override
    public final byte[] decrypt(byte[] data, byte[] desData)
            throws TokenException {
        return decryptRsa(this.alias, data);
    }

    @Override
    public final void close() throws IOException {
    }
}
