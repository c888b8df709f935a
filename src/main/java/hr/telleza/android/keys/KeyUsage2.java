/*
 * Lists the key usages as constants, each paired with the exact text label that fromLabel matches.
 */
package hr.telleza.android.keys;

public enum KeyUsage2 {
    OTP("OTP"),
    CR("CR"),
    ENCRYPT("Encrypt"),
    INTEGRITY("Integrity"),
    VERIFY("Verify"),
    UNLOCK("Unlock"),
    DECRYPT("Decrypt"),
    KEY_WRAP("KeyWrap"),
    UNWRAP("Unwrap"),
    DERIVE("Derive"),
    GENERATE("Generate");

    private final String label;

    /**
     * Matches labels exactly and case-sensitively. "Encrypt" gives ENCRYPT, while "ENCRYPT" or
     * null throws IllegalArgumentException.
     */
    public static KeyUsage2 fromLabel(String label) {
       for (KeyUsage2 keyUsage:KeyUsage2.values()) {
           if (keyUsage.label.equals(label))
               return keyUsage;
       }

       throw new IllegalArgumentException(label);
    }



    KeyUsage2(String label) {
        this.label=label;
    }

    public static KeyUsage2[]getAll() {return values();}
}
