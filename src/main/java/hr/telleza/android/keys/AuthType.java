package hr.telleza.android.keys;

/**
 * Describes the type of authentication.
 */
public enum AuthType implements ByteCoded {
    skip((byte) 0),

    /**
     * No authentication needed.
     */
    none((byte) 1),

    /**
     * PIN required, no device fingerprint required.
     */
    withPinWithoutDeviceFingerPrint((byte) 2),

    /**
     * PIN required, device fingerprint required.
     */
    withPinWithDeviceFingerPrint((byte) 3),

    /**
     * PIN and application ID required.
     */
    withPinWithApplicationId((byte) 10),

    /**
     * Local password required, no device fingerprint required.
     */
    withLocalPasswordWithoutDeviceFingerPrint((byte) 4),

    /**
     * Local password required, device fingerprint required.
     */
    withLocalPasswordWithDeviceFingerPrint((byte) 5),

    /** RSA public-key decryption. */
    rsaPublicDecryption((byte) 6),

    lengthWithLocalPasswordWithoutDeviceFingerprint((byte) 7),
    humanReadableDataWithLocalPasswordWithoutDeviceFingerprint((byte) 8),
    tokenSNWithLocalPasswordWithoutDeviceFingerprint((byte) 9);

    byte code;

    AuthType(byte code) {
        this.code = code;
    }

    public static AuthType[] copyValues() {
        return values().clone();
    }

    /**
     * Gets the numeric code of the auth type.
     * @return byte that identifies this enum constant
     */
    @Override
    public final byte getCode() {
        return code;
    }

    @Override
    public final boolean matches(ByteCoded that) {
        if (that == null) {
            return false;
        }
        return that.getCode() == code;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.code);
    }
}
