package hr.telleza.android.keys;

/**
 * MAC of the PSKC key container (MACMethod): the entry values are checked with HMAC-SHA1.
 */
public enum MacAlgorithm {
    HMAC_SHA1("http://www.w3.org/2000/09/xmldsig#hmac-sha1");

    final String uri;

    MacAlgorithm(String uri) {
        this.uri = uri;
    }

    /**
     * Same normalisation as EncryptionAlgorithm.fromUri. It returns null when nothing matches.
     */
    public static MacAlgorithm fromUri(String uri) {
        if (uri == null) {
            return null;
        }
        uri = uri.trim().replaceAll("\\n", "").replaceAll("\\r", "");
        for (MacAlgorithm macAlgorithm : values()) {
            if (macAlgorithm.uri.equals(uri)) {
                return macAlgorithm;
            }
        }
        return null;
    }
}
