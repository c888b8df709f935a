/*
 * Groups a byte segment with cipher settings, token data and hash settings.
 */
package hr.telleza.android.keys;

public final class TokenBundle {
	Segment segment;
	CipherSpec cipherSpec;
	TokenData tokenData;
	HashSpec hashSpec;

	public TokenBundle(Segment segment, CipherSpec cipherSpec, TokenData tokenData, HashSpec hashSpec) {
		this.segment = segment;
		this.cipherSpec = cipherSpec;
		this.tokenData = tokenData;
		this.hashSpec = hashSpec;
	}
}
