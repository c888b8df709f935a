/*
 * Declares one operation that turns three secure character inputs into a pair of card profiles, or
 * fails with TokenException.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.CardProfile;
import hr.telleza.android.tokenbasesdk.dataModel.Pair;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

public interface KeyDeriver {
    Pair<CardProfile, CardProfile> deriveKeys(SecureChars first, SecureChars second, SecureChars third)
            throws TokenException;
}
