/*
 * Maps each status code to the exact text used in messages and turns that text back into a
 * constant by a linear search over all values.
 */
package hr.telleza.android.keys;

public enum ErrorCode {
    CONTINUE("Continue"),
    SUCCESS("Success"),
    ABORT("Abort"),
    ACCESS_DENIED("AccessDenied"),
    MALFORMED_REQUEST("MalformedRequest"),
    UNKNOWN_REQUEST("UnknownRequest"),
    UNKNOWN_CRITICAL_EXTENSION("UnknownCriticalExtension"),
    UNSUPPORTED_VERSION("UnsupportedVersion"),
    NO_SUPPORTED_KEY_TYPES("NoSupportedKeyTypes"),
    NO_SUPPORTED_ENCRYPTION_ALGORITHMS("NoSupportedEncryptionAlgorithms"),
    NO_SUPPORTED_MAC_ALGORITHMS("NoSupportedMacAlgorithms"),
    NO_PROTOCOL_VARIANTS("NoProtocolVariants"),
    NO_SUPPORTED_KEY_PACKAGES("NoSupportedKeyPackages"),
    AUTHENTICATION_DATA_MISSING("AuthenticationDataMissing"),
    AUTHENTICATION_DATA_INVALID("AuthenticationDataInvalid"),
    INITIALIZATION_FAILED("InitializationFailed"),
    PROVISIONING_PERIOD_EXPIRED("ProvisioningPeriodExpired");

    final String message;

    ErrorCode(String message) {
      this.message = message;
    }

    /**
     * Matching is exact and case-sensitive. For example, "AccessDenied" gives ACCESS_DENIED, but
     * "accessdenied" throws an IllegalArgumentException that carries the input. A null msg also
     * reaches the throw, because equals(null) is false.
     */
    public static ErrorCode fromMessage(String msg) {
      for (ErrorCode errorCode : ErrorCode.values()) {
        if (errorCode.message.equals(msg)) {
          return errorCode;
        }
      }
      throw new IllegalArgumentException(msg);
    }
}
