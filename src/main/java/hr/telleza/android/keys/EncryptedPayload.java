/*
 * Pairs a ciphertext with its initialization vector, and loads a stored base64 secret from the
 * app's default shared preferences.
 */
package hr.telleza.android.keys;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import de.niklasmerz.cordova.biometric.CryptoException;
import de.niklasmerz.cordova.biometric.PluginError;

public final class EncryptedPayload {
    public byte[] ciphertext;
    public byte[] initializationVector;

    public EncryptedPayload(final byte[] ciphertext, final byte[] initializationVector) {
        // Both arrays are stored as given, without copying, so later writes by the caller show
        // through.
        this.ciphertext = ciphertext;
        this.initializationVector = initializationVector;
    }

    public EncryptedPayload() {
    }

    /**
     * Returns only the decoded bytes, not an EncryptedPayload. A missing key throws
     * CryptoException with BIOMETRIC_NO_SECRET_FOUND, while malformed base64 throws
     * IllegalArgumentException from Base64.decode.
     */
    public static byte[] load(final String key, final Context context) throws CryptoException {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String encodedCiphertext = prefs.getString(key, null);
        if (encodedCiphertext == null) {
            throw new CryptoException(PluginError.BIOMETRIC_NO_SECRET_FOUND);
        }

        return Base64.decode(encodedCiphertext, Base64.DEFAULT);
    }
}
