/*
 * Derives AES keys with PBKDF2WithHmacSHA1 from a DerivationInput's password, salt, iteration
 * count and byte length. deriveKey is static and needs no instance; create only checks that
 * SHA1PRNG is available before returning one.
 */
package hr.telleza.android.keys;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class PbkdfKeys  {

	private PbkdfKeys() {}
	public static SecretKey deriveKey(DerivationInput derivationInput) {

		try {
			// keyLength is in bytes and shifted left by 3 to give bits, e.g. 16 becomes a 128-bit
			// key and 32 a 256-bit key.
			PBEKeySpec spec = new PBEKeySpec(derivationInput.password.toCharArray(), derivationInput.salt, derivationInput.iterations, derivationInput.keyLength << 3);
			// The derived bytes are re-wrapped as an AES key so the result can initialise an AES
			// cipher.
			return new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), "AES");
		} catch (Exception e) {
			System.out.println("Exception occurred during authentication data calculation!"+ e.getMessage());
			throw new RuntimeException(e);
		}
	}

	public static PbkdfKeys create() {
		try {
			SecureRandom.getInstance("SHA1PRNG");
			return new PbkdfKeys();
		} catch (NoSuchAlgorithmException e) {
			System.out.println("No such algorithm exception has been thrown " + "SHA1PRNG" + e.getMessage());
			throw new RuntimeException(e);
		}
	}


}
