/*
 * Carries what parseResponse needs: client id, the server's response XML, a password and key
 * length settings.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;

public final class ImportRequest {

    SecureChars clientId;
    SecureChars response;
    SecureChars password;
    KeyLengths keySizes;
}
