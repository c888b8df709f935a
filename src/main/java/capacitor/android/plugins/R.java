package capacitor.android.plugins;

/**
 * Token SDK constants: the error texts of the {@code TokenException} codes and the XML namespace URIs
 * of the DSKPP/PSKC messages. Not an aapt resource class.
 */
public final class R {

    /** XML-DSig namespace. */
    public static final String a = "http://www.w3.org/2000/09/xmldsig#";
    /** DSKPP namespace. */
    public static final String b = "urn:ietf:params:xml:ns:keyprov:dskpp";
    /** XML encryption namespace. */
    public static final String c = "http://www.w3.org/2001/04/xmlenc#";
    /** PSKC namespace. */
    public static final String d = "urn:ietf:params:xml:ns:keyprov:pskc";
    /** XML encryption 1.1 namespace. */
    public static final String e = "http://www.w3.org/2009/xmlenc11#";
    /** PKCS #5 v2.0 namespace. */
    public static final String f = "http://www.rsasecurity.com/rsalabs/pkcs/schemas/pkcs-5v2-0#";
    /** XML-DSig 1.1 namespace. */
    public static final String g = "http://www.w3.org/2009/xmldsig11#";
    /** XML schema instance namespace. */
    public static final String h = "http://www.w3.org/2001/XMLSchema-instance";

    public static final String NAMESPACE = b;
    public static final String TYPE_NAMESPACE = h;

    private R() {
    }

    /**
     * Returns the text of a token SDK error code.
     *
     * @param code the error code.
     * @return the error text.
     */
    public static String getMessage(int code) {
        switch (code) {
            case -142: return "MAC notification signature is not valid.";
            case -141: return "No public keys given for certificate pinning.";
            case -140: return "Server certificate is not trusted.";
            case -134: return "Application package is not licensed.";
            case -133: return "Application context is not set.";
            case -128: return "Wrong PIN.";
            case -124: return "Biometric key is no longer valid.";
            case -123: return "Biometric key could not be created.";
            case -118: return "Device lock screen is not secured.";
            case -111: return "Token is already secured with advanced biometrics.";
            case -108: return "Stored token data could not be removed.";
            case -107: return "Token is already secured with biometrics.";
            case -106: return "Token is not secured with biometrics.";
            case -105: return "Biometrics are not supported on this Android version.";
            case -103: return "No fingerprints are enrolled.";
            case -102: return "Fingerprint hardware is not available.";
            case -101: return "Fingerprint permission is not granted.";
            case -100: return "Biometric authentication failed.";
            case -36: return "Decryption with the key store key failed.";
            case -35: return "Encryption with the key store key failed.";
            case -32: return "Cipher could not be initialized.";
            case -31: return "Cipher algorithm is not available.";
            case -10: return "Token is a duplicate.";
            case -9: return "Token files could not be removed.";
            case -8: return "Token identifier is not valid.";
            case -6: return "Token does not exist.";
            case -5: return "Token already exists.";
            case -3: return "Token is not loaded.";
            case -2: return "Token SDK is not initialized.";
            case -1: return "General error.";
            case 0: return "Token profiles are missing.";
            case 9: return "Profile attribute is missing.";
            case 10: return "Protected value has the wrong size.";
            case 11: return "Protected value is recycled.";
            case 12: return "Value is not a number.";
            case 13: return "Index out of range.";
            case 14: return "Start index out of range.";
            case 15: return "Token data is damaged.";
            case 16: return "PIN is missing.";
            case 17: return "Token stream is closed.";
            case 18: return "Cipher is not initialized.";
            case 19: return "Token is missing.";
            case 21: return "Secure random generator is not available.";
            case 22: return "Cipher operation failed.";
            case 24: return "Attribute already exists.";
            case 25: return "Attribute encryption type is missing.";
            case 27: return "OTP could not be verified.";
            case 28: return "Server returned an error status.";
            case 33: return "Server refused the request.";
            default: return "Error " + code + ".";
        }
    }
}
