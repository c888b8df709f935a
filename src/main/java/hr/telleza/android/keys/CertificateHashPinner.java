/*
 * Pins by certificate. It hashes the DER encoding of the first certificate in the chain with
 * DigestHelper, hex-encodes the hash and accepts the chain only when that string is among the
 * configured hashes.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;

import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class CertificateHashPinner implements CertificateChecker2 {
    private final List<SecureChars> trustedHashes;

    public CertificateHashPinner(final List<SecureChars> trustedHashes) {
        // The list is copied, so later changes to the caller's list do not alter the pins.
        this.trustedHashes = new ArrayList<>(trustedHashes);
    }

    @Override
    public final boolean isTrusted(final Certificate[] chain) {
        try {
            // Only chain[0] is checked, and an empty chain raises an
            // ArrayIndexOutOfBoundsException that is not caught.
            final SecureChars testHash = SecureChars.fromString(HexUtils.toHex(DigestHelper.digest2(chain[0].getEncoded())));
            return (this.trustedHashes.contains(testHash));
        } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            return false;
        }
    }
}
