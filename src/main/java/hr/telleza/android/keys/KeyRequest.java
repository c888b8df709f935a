/*
 * Collects PIN, OTP and challenge data with algorithm choices; new instances default to
 * AES_CBC_128 encryption and SHA256 for both MAC and key hashing.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;

public final class KeyRequest {
	SecureChars pinData;
	SecureChars otpData;
	SecureChars challenge;
	EncryptionAlgorithm cipher;
	HashAlgorithm macHash;
	HashAlgorithm keyHash;

	public KeyRequest() {
		this.cipher = EncryptionAlgorithm.AES_CBC_128;
		this.macHash = HashAlgorithm.SHA256;
		this.keyHash = HashAlgorithm.SHA256;
	}
}
