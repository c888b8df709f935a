/*
 * Adds a cipher, ciphertext, MAC tag and key to a DskppSlot; TokenReader.toTokenData fills the
 * first three.
 */
package hr.telleza.android.keys;

import java.security.Key;

public final class EncryptedEntry extends DskppSlot {
	EncryptionAlgorithm cipher;
	byte[] ciphertext;
	byte[] tag;
	Key key;
}
