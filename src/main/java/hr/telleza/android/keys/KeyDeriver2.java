/*
 * Derives a 16-byte value from a password and two other secrets: PBKDF2 turns the password and
 * salt into an HMAC-SHA256 key, which then authenticates the other secrets' bytes plus the salt.
 * Instances come only from create. deriveKeys re-initialises the single Mac held by the instance
 * on every call, so concurrent calls on one instance share that Mac.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class KeyDeriver2 {
	private Mac mac;
	private String algorithm;
	private KeyDeriver2(Mac mac, String algorithm) {
		this.mac = mac;
		this.algorithm = algorithm;
	}

	/**
	 * Fails with RuntimeException if HmacSHA256 or SHA1PRNG is unavailable; the SHA1PRNG instance
	 * is only looked up, not kept.
	 */
	public static KeyDeriver2 create() {
		try {
			Mac instance = Mac.getInstance("HmacSHA256");
			SecureRandom.getInstance("SHA1PRNG");
			return new KeyDeriver2(instance, "HmacSHA256");
		} catch (Exception e) {
			EnvironmentCheck.getInstance();
			EnvironmentCheck.isRooted();
			throw new RuntimeException(e);
		}
	}

	public final KeyDeriver2.DerivedKey deriveKeys(SecureChars first, SecureChars password, SecureChars second, byte[] salt) {
		try {
			// One PBKDF2 iteration producing 128 bits, i.e. a 16-byte HMAC key.
			PBEKeySpec spec = new PBEKeySpec(password.plainChars(), salt, 1, 128);
			SecretKey key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec);
			EnvironmentCheck.getInstance();
			EnvironmentCheck.isDebuggerAttached();
			SecretKeySpec macKey = new SecretKeySpec(key.getEncoded(), this.algorithm);
			this.mac.init(macKey);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Message order is first, then second, then salt; changing the order changes the
			// result.
			stream.write(first.data.process(IdentityCipher.getInstance(), null));
			stream.write(second.data.process(IdentityCipher.getInstance(), null));
			stream.write(salt);
			EnvironmentCheck.getInstance();
			EnvironmentCheck.isDebuggerAttached();
			// HMAC-SHA256 yields 32 bytes; only the first 16 are copied into result, e.g. a tag t
			// gives t[0..15].
			ByteBuffer buffer = ByteBuffer.wrap(this.mac.doFinal(stream.toByteArray()));
			byte[] result = new byte[16];
			buffer.get(result);
			// The 16-byte result is stored in DerivedKey's iv field, next to the input salt.
			return new KeyDeriver2.DerivedKey(salt, result);
		} catch (Exception e) {
			EnvironmentCheck.getInstance();
			EnvironmentCheck.isRooted();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Result holder; version is always 1 from this constructor.
	 */
	public static final class DerivedKey {
		byte[] salt;
		byte[] iv;
		int version;

		public DerivedKey(byte[] salt, byte[] iv) {
			this.version = 1;
			this.salt = salt;

			this.iv = iv;
		}
	}


}
