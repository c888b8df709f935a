package hr.telleza.android.keys;

import java.io.IOException;

/**
 * The server's certificate chain was refused by the transport's CertificateChecker2. Nothing is
 * sent to such a server.
 */
public final class CertificatePinningException extends IOException {

    public CertificatePinningException(String message, Throwable cause) {
        super(message, cause);
    }
}
