/*
 * Holds the parts of an authentication request: header, PIN, payload, nonce and OTP.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;

public final class AuthRequest {
	ServerFinished header;
	SecureChars pin;
	KeyLengths payload;
	SecureChars nonce;
	SecureChars otp;
}
