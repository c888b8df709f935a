package hr.telleza.android.keys;

import de.niklasmerz.cordova.biometric.Fingerprint;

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
		// Fingerprint.
		fingerprint.mCallbackContext.success(message);
	}

	public FingerprintSuccessRunnable() {}

}
