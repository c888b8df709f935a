/*
 * Groups a MAC algorithm, an encryption algorithm, an IV and a key; the constructor leaves key
 * null.
 */
package hr.telleza.android.keys;

import java.security.Key;

public final class CipherSpec {
	Key key;
	MacAlgorithm macType;
	EncryptionAlgorithm cipherType;
	byte[] iv;

	public CipherSpec(MacAlgorithm macType, EncryptionAlgorithm cipherType, byte[] iv) {
		this.macType = macType;
		this.cipherType = cipherType;
		this.iv = iv;
	}
}
