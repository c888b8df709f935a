/*
 * Contract for storing CardProfile tokens by name under a PIN, with variants that also pass a
 * ProtectedValue of options, plus integrity checks on a stored token. Loading, saving, checkFixed,
 * checkBoth and verifyAndRepair can throw TokenException, while validate and checkBackups give
 * only a boolean.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.CardProfile;
import hr.telleza.android.tokenbasesdk.dataModel.ProtectedValue;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

public interface TokenStore {

    CardProfile loadToken(String name, SecureChars pin) throws TokenException;
    CardProfile loadTokenWithOptions(String name, SecureChars pin, ProtectedValue options) throws TokenException;
    void saveToken(String name, CardProfile cardProfile, SecureChars pin) throws TokenException;
    void saveTokenWithOptions(String name, CardProfile cardProfile, SecureChars pin, ProtectedValue options) throws TokenException;

    boolean checkFixed(String tokenName) throws TokenException;
    boolean checkBoth(String tokenName) throws TokenException;

    boolean verifyAndRepair(String tokenName) throws TokenException;

    boolean validate(String tokenName);
    boolean checkBackups(String tokenName);
}
