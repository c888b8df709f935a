/*
 * Pins by public key. It hashes the encoded public key of the first certificate with DigestHelper,
 * hex-encodes the hash and checks it against the configured list, so a renewed certificate with
 * the same key still passes.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;

import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

public final class PublicKeyPinner implements CertificateChecker2 {
    private final List<SecureChars> trustedKeys;

    public PublicKeyPinner(final List<SecureChars> trustedKeys) {
        this.trustedKeys = new ArrayList<>(trustedKeys);
    }

    @Override
    public final boolean isTrusted(final Certificate[] chain) {
        try {
            // Only chain[0] is checked, and an empty chain throws ArrayIndexOutOfBoundsException
            // rather than returning false.
            final SecureChars testKey = SecureChars.fromString(HexUtils.toHex(DigestHelper.digest2(chain[0].getPublicKey().getEncoded())));
            return (this.trustedKeys.contains(testKey));
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }
}
