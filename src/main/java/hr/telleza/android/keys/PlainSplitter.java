/*
 * Implements SecretSplitter without transforming the secret: the share carries the plain
 * characters and a fresh 16-byte salt.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.security.SecureRandom;

public final class PlainSplitter implements SecretSplitter {
	private SecureRandom random;

	@Override
	public final Share split(SecureChars secret) throws TokenException {
		byte[] salt = this.random.generateSeed(16);
		return new Share(secret.plainChars(), salt);
	}

	public PlainSplitter(SecureRandom random) {
		this.random = random;
	}
}
