/*
 * Pairs a hash algorithm with an encoded key; the constructor does not set salt.
 */
package hr.telleza.android.keys;

public final class HashSpec {
	byte[] salt;
	HashAlgorithm hashType;
	byte[] encodedKey;

	public HashSpec(HashAlgorithm hashType, byte[] encodedKey) {
		this.hashType = hashType;
		this.encodedKey = encodedKey;
	}
}
