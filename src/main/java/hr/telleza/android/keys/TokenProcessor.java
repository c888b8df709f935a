/*
 * Contract for a token's cryptographic processor: it gives a label, resets itself, and encrypts
 * and decrypts SecureChars values, with decryption also taking a pin_key array.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

public interface TokenProcessor {

    public String getLabel() throws TokenException;
    public void reset();

    SecureChars encrypt(SecureChars dataToEncrypt) throws TokenException;
    SecureChars decrypt(SecureChars[] pin_key, SecureChars dataToDecrypt) throws TokenException;

}
