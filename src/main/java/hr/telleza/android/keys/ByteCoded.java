package hr.telleza.android.keys;

public interface ByteCoded {
    /**
     * Gets the numeric code of the auth type.
     * @return byte that identifies this enum constant
     */
    public byte getCode();

    public boolean matches(ByteCoded that);
}
