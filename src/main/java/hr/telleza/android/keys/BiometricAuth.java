package hr.telleza.android.keys;

import android.content.Context;
import android.os.CancellationSignal;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * Biometric authentication operations.
 */
public interface BiometricAuth {
    /**
     * Checks whether biometric authentication can be used.
     *
     * @param activity A Context
     * @return Boolean flag whether we can continue with this call.
     */
    boolean isAvailable(Context activity) throws TokenException;

    /**
     * Authenticates the user.
     *
     * @param activity A Context
     * @param cancellationSignal signal that cancels the authentication
     * @return the result code
     */
    int authenticate(Context activity, CancellationSignal cancellationSignal, boolean allowQuickReauth) throws TokenException;
}
