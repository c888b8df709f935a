package hr.telleza.android.keys;

/**
 * Keyed hash of the DSKPP messages: the ClientHello's MAC algorithms and AuthenticationCodeMac,
 * and the ServerFinished Mac.
 */
public enum HashAlgorithm {
    SHA256("http://www.w3.org/2001/04/xmldsig-more#hmac-sha256", 256);

    final String uri;
    final int digestBits;

    HashAlgorithm(String uri, int digestBits) {
        this.uri = uri;
        this.digestBits = digestBits;
    }

    /**
     * Same normalisation as EncryptionAlgorithm.fromUri. It returns null when nothing matches.
     */
    public static HashAlgorithm fromUri(String uri) {
        if (uri == null) {
            return null;
        }
        uri = uri.trim().replaceAll("\\n", "").replaceAll("\\r", "");
        for (HashAlgorithm hashAlgorithm : values()) {
            if (hashAlgorithm.uri.equals(uri)) {
                return hashAlgorithm;
            }
        }
        return null;
    }
}
