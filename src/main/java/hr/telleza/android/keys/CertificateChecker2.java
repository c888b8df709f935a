/*
 * Decides whether a presented certificate chain is accepted, returning true to trust it.
 */
package hr.telleza.android.keys;

import java.security.cert.Certificate;

public interface CertificateChecker2 {
    boolean isTrusted(Certificate[] chain);
}
