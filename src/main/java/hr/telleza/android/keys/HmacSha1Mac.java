/*
 * Wraps an HmacSHA1 Mac initialised with the given key; create is the only way to build one.
 */
package hr.telleza.android.keys;

import java.security.Key;

import javax.crypto.Mac;

public final class HmacSha1Mac {

	Mac mac;

	private HmacSha1Mac(Mac mac) {
		this.mac = mac;
	}

	public static HmacSha1Mac create(Key key) {
		try {
			Mac instance = Mac.getInstance("HmacSHA1");
			instance.init(key);
			return new HmacSha1Mac(instance);
		} catch (Exception e) {
			// On failure, such as an unknown algorithm or a key the Mac rejects, calls the
			// environment checks, then rethrows wrapped in RuntimeException.
			EnvironmentCheck.getInstance();
			EnvironmentCheck.isDebuggerAttached();
			throw new RuntimeException(e);
		}
	}

}
