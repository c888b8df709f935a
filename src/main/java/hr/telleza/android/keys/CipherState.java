/*
 * Pairs a Cipher with an optional tag length and a SecureChars field, and runs one-shot doFinal so
 * that any failure reaches callers as a TokenException with code 22 and the cause's message.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import javax.crypto.Cipher;

public final class CipherState {
    Cipher cipher;
    Integer tagLength;
    SecureChars dataModel;

    public CipherState() {
    }

    public CipherState(Cipher cipher, Integer tagLength) {
        this.cipher = cipher;
        this.tagLength = tagLength;
    }

    static byte[] doFinal(Cipher cipher, byte[] input) throws TokenException {
        try {
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new TokenException(22, e.getMessage());
        }
    }
}
