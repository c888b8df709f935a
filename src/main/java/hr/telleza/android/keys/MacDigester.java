/*
 * Computes a keyed MAC over two strings: the first is hashed with SHA-256, then HMAC-SHA256 runs
 * over a fixed label, that hash and the second string. create builds the Mac and digest once;
 * computeMac reuses both on every call.
 */
package hr.telleza.android.keys;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Mac;

public final class MacDigester {
	private Mac mac;
	private MessageDigest digest;

	private MacDigester(Mac mac, MessageDigest digest) {
		this.mac = mac;
		this.digest = digest;
	}

	public static MacDigester create(Key key) {
		try {
			Mac instance = Mac.getInstance("HmacSHA256");
			instance.init(key);
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
			return new MacDigester(instance, messageDigest);
		} catch (Exception e) {
			EnvironmentCheck.getInstance();
			EnvironmentCheck.isRooted();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Message layout is the 17-byte label, the 32-byte hash, then data bytes, e.g. data of 10
	 * bytes gives a 59-byte MAC input.
	 */
	public final byte[] computeMac(String text, String data) {
		try {
			// Text and data are encoded with the platform default charset via getBytes, so the
			// bytes depend on that setting.
			byte[] hash = this.digest.digest(text.getBytes());
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			stream.write("MAC 1 computation".getBytes());
			stream.write(hash);
			stream.write(data.getBytes());
			byte[] computed = this.mac.doFinal(stream.toByteArray());
			EnvironmentCheck.getInstance();
			EnvironmentCheck.isDebuggerAttached();
			ByteBuffer buffer = ByteBuffer.wrap(computed);
			// hash.length is 32 for SHA-256, the same as the HMAC-SHA256 output, so result holds
			// the whole MAC in a new array.
			byte[] result = new byte[hash.length];
			buffer.get(result);
			EnvironmentCheck.getInstance();
			EnvironmentCheck.isDebuggerAttached();
			return result;
		} catch (IOException e) {
			EnvironmentCheck.getInstance();
			EnvironmentCheck.isRooted();
			throw new RuntimeException(e);
		}
	}
}
