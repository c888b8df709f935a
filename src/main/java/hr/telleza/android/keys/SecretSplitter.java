/*
 * Declares how a secret becomes a Share of characters, salt and optional blinding bytes;
 * PlainSplitter and XorSplitter implement it.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

public interface SecretSplitter {
	Share split(SecureChars secret) throws TokenException;

	final class Share {
		char[] secret;
		byte[] salt;
		byte[] blinding;

		public Share(char[] secret, byte[] salt) {
			this.secret = secret;
			this.salt = salt;
		}

		public Share(char[] secret, byte[] salt, byte[] blinding) {
			this.secret = secret;
			this.salt = salt;
			this.blinding = blinding;
		}
	}
}
