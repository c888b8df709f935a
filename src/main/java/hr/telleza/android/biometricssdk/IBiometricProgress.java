package hr.telleza.android.biometricssdk;

/**
 * Public callback interface for biometric progress indicators.
 */
public interface IBiometricProgress {
    /**
     * Called when the fingerprint has been authenticated.
     */
    void onFingerAuthenticated();
}
