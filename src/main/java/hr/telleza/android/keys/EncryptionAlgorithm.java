/*
 * Maps two XML encryption algorithm URIs to constants; fromUri returns the matching constant, or
 * null for a null or unknown URI.
 */
package hr.telleza.android.keys;

public enum EncryptionAlgorithm {
    AES_CBC_128("http://www.w3.org/2001/04/xmlenc#aes128-cbc"), AES128_KEY_WRAP("http://www.w3.org/2001/04/xmlenc#kw-aes128");
    String uri;

    public static EncryptionAlgorithm fromUri(String uri) {
        if (uri == null) {
            return null;
        }
        // Outer whitespace is trimmed and every embedded LF and CR is removed, so a URI wrapped
        // across lines in XML still matches exactly.
        uri = uri.trim().replaceAll("\\n", "").replaceAll("\\r", "");
        for (EncryptionAlgorithm encryptionAlgorithm : values()) {
            if (encryptionAlgorithm.uri.equals(uri)) {
                return encryptionAlgorithm;
            }
        }
        return null;
    }

    EncryptionAlgorithm(String uri) {
        this.uri = uri;
    }
}
