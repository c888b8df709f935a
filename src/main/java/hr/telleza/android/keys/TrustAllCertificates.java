/*
 * Accepts every chain, including null or empty ones, without examining it.
 */
package hr.telleza.android.keys;

import java.security.cert.Certificate;

public final class TrustAllCertificates implements CertificateChecker2 {
    @Override
    final public boolean isTrusted(final Certificate[] chain) {
        return true;
    }
}
