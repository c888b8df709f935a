/*
 * Masks a secret: PBKDF2 with one iteration stretches it to keyLength bytes, which are XORed with
 * fresh random blinding bytes. The share holds the hex form of the masked bytes, the salt and the
 * blinding.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;

import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class XorSplitter implements SecretSplitter {
	private SecureRandom random;
	private int keyLength;

	@Override
	public final Share split(SecureChars secret) {
		try {
			byte[] salt = this.random.generateSeed(16);
			// keyLength is in bytes and shifted to bits, e.g. 16 becomes 128.
			PBEKeySpec spec = new PBEKeySpec(secret.plainChars(), salt, 1, this.keyLength << 3);
			SecretKey key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec);
			byte[] blinding = this.random.generateSeed(this.keyLength);
			byte[] masked = new byte[blinding.length];

			// XORing with blinding hides the derived key, and XORing again restores it, e.g. key
			// 0x5A with blinding 0x0F gives 0x55, and 0x55 ^ 0x0F gives 0x5A.
			for(int i = 0; i < masked.length; ++i) {
				masked[i] = (byte)(blinding[i] ^ key.getEncoded()[i]);
			}

			return new Share(HexUtils.toHex(masked).toCharArray(), salt, blinding);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public XorSplitter(SecureRandom random, int keyLength) {
		this.random = random;
		this.keyLength = keyLength;
	}

}
