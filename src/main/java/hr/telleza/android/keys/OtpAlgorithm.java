/*
 * Pairs each OTP algorithm with the namespace URI used to look it up and a short label. OCRA has
 * an empty label, and OCRA_1 and OCRA_SECURED carry OCRA and OCRA-2.
 */
package hr.telleza.android.keys;

public enum OtpAlgorithm {

    HOTP("urn:ietf:params:xml:ns:keyprov:pskc:hotp", "HOTP"), PIN("urn:ietf:params:xml:ns:keyprov:pskc:pin", "PIN"), TOTP("urn:ietf:params:xml:ns:keyprov:pskc:totp", "TOTP"),
    OCRA("urn:ietf:params:xml:ns:keyprov:pskc:OCRA", ""), OCRA_1("urn:ietf:params:xml:ns:keyprov:pskc:OCRA-1", "OCRA"), OCRA_SECURED("urn:telleza-see:params:xml:ns:keyprov:pskc:OCRA-SECURE", "OCRA-2"), DFE("urn:telleza-see:params:xml:ns:keyprov:pskc:DFE", "DFE");
    final String label;
    private final String namespaceUri;

    public static OtpAlgorithm fromNamespaceUri(String namespaceUri) {
        if (namespaceUri == null) {
            return null;
        }
        // The URI is normalized the same way as in EncryptionAlgorithm, then compared exactly and
        // case-sensitively, so ...:OCRA and ...:ocra differ; no match returns null.
        namespaceUri = namespaceUri.trim().replaceAll("\\n", "").replaceAll("\\r", "");
        for (OtpAlgorithm otpAlgorithm : values()) {
            if (otpAlgorithm.namespaceUri.equals(namespaceUri)) {
                return otpAlgorithm;
            }
        }
        return null;
    }

    OtpAlgorithm(String namespaceUri, String label) {
        this.namespaceUri = namespaceUri;
        this.label = label;
    }
}
