/*
 * Holds one digest algorithm name, built once at class load from a chain of character providers,
 * and uses it to hash byte arrays for the certificate pinners.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderS;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderY;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.Digit5Padding;
import hr.telleza.android.tokenbasesdk.dataModel.PiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.SecondaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.dataModel.UpsilonDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.XiDeriver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestHelper {
    private static final SecureChars digestAlgorithm;

    static {
        // Evaluated once in the static initializer, so any exception thrown here surfaces as an
        // initialization error the first time the class is used.
        digestAlgorithm = new CharArrayProviderY(new Digit5Padding(new XiDeriver(new UpsilonDeriver(new PiDeriver(new CharArrayProviderS(new SecondaryChainStep(Derivation.create())))))))
                .tryGenerate();
    }

    public static byte[] digest2(final byte[] message) throws NoSuchAlgorithmException {


        // A new MessageDigest is fetched per call, so concurrent callers share no digest state.
        // NoSuchAlgorithmException arises when the platform lacks the named algorithm.
        return MessageDigest.getInstance(digestAlgorithm.toString()).digest(message);
    }
}
