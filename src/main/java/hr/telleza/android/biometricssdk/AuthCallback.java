package hr.telleza.android.biometricssdk;

import android.hardware.fingerprint.FingerprintManager;

final class AuthCallback extends FingerprintManager.AuthenticationCallback {

	private FingerprintAuthSession owner;
	private boolean retryOnFailure;

	@Override
	public final void onAuthenticationError(int errMsgId,
											CharSequence errString) {

		super.onAuthenticationError(errMsgId, errString);

		// Cancel maps to -119 and lockout to -125; any other error gives -100. Only lockout wakes
		// the session directly.
		if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
			owner.result = -119;

		} else if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
			owner.result = -125;

			synchronized (owner.lock) {
				//wake the waiting session
				owner.done = true;
				owner.lock.notifyAll();
			}

		} else
		{
			owner.result = -100;
		}

		// Every other error ends the authentication, so it wakes the session here.
		if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
			synchronized (owner.lock) {
				//wake the waiting session
				owner.done = true;
				owner.lock.notifyAll();
			}
		}
	}

	@Override
	public final void onAuthenticationFailed() {
		owner.result = -115;
		if (retryOnFailure) //restart authentication instead of returning the failure
		{
			// Restarts the scan with the same crypto object, signal and callback, leaving the
			// session blocked.
			owner.fingerprintManager.authenticate(
					owner.cryptoObject,
					owner.cancellationSignal,
					0,
					owner.callback,
					null);
		} else
		{
			synchronized (owner.lock) {
				//wake the waiting session
				owner.done = true;
				owner.lock.notifyAll();
			}
		}
	}

	@Override
	public final void onAuthenticationSucceeded(
			FingerprintManager.AuthenticationResult result) {
		owner.result = 0;
		synchronized (owner.lock) {
			//wake the waiting session
			owner.done = true;
			owner.lock.notifyAll();
		}
	}

	AuthCallback(FingerprintAuthSession owner, boolean restartOnException)
	{
		this.owner = owner;
		this.retryOnFailure = restartOnException;
	}
}
