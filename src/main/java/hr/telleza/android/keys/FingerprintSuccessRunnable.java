package hr.telleza.android.keys;

import de.niklasmerz.cordova.biometric.Fingerprint;

import java.lang.reflect.Field;

import org.apache.cordova.CallbackContext;

public final class FingerprintSuccessRunnable implements Runnable {

    private Fingerprint fingerprint;
    private String message;

    public FingerprintSuccessRunnable(Fingerprint fingerprint, String message) {
        super();
        this.fingerprint = fingerprint;
        this.message = message;
    }

	@Override
	public void run() {
		// Sends the message given at construction to the callback context of the stored
		// Fingerprint. The plugin keeps that context in a private field.
		try {
			Field callbackContext = Fingerprint.class.getDeclaredField("mCallbackContext");
			callbackContext.setAccessible(true);
			((CallbackContext) callbackContext.get(fingerprint)).success(message);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public FingerprintSuccessRunnable() {}

}
