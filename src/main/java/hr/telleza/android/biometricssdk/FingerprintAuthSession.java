/*
 * Runs one fingerprint authentication and blocks the caller until an AuthCallback sets done under
 * lock; the callback reads the stored manager, crypto object, signal and callback to restart
 * failed attempts.
 */
package hr.telleza.android.biometricssdk;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

final class FingerprintAuthSession {
	final Object lock = new Object();
	int result;
	boolean done;
	FingerprintManager.CryptoObject cryptoObject;
	FingerprintManager fingerprintManager;
	CancellationSignal cancellationSignal;
	FingerprintManager.AuthenticationCallback callback;

	protected int authenticate(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject, CancellationSignal cancellationSignal, boolean restartOnException) {

		this.result = -115;
		this.done = false;
		this.cancellationSignal = cancellationSignal;
		this.fingerprintManager = fingerprintManager;
		this.cryptoObject = cryptoObject;
		this.callback = new AuthCallback(this, restartOnException);

		try {
			synchronized (lock) {
				// Starting inside lock means no callback can set done and notify before wait
				// releases lock.
				fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this.callback, null);
				//wait for auth response (through AuthCallback methods)
				while (!done) {
					lock.wait();
				}
			}

		} catch (Throwable t)
		{
			synchronized (lock) {
				lock.notifyAll();
			}
			// Any throwable, including interruption of wait, returns -100.
			return -100;
		}
		return result;
	}
}
