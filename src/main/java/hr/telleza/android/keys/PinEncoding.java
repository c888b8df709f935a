/*
 * Names the PIN encodings, each with a text label. They can be looked up either by constant name
 * or by label.
 */
package hr.telleza.android.keys;

public enum PinEncoding {
    DECIMAL("DECIMAL"),
    HEXADECIMAL("HEXADECIMAL"),
    ALPHANUMERIC("ALPHANUMERIC"),
    BASE_64("BASE64"),
    BINARY("BINARY");

    final String label;

    PinEncoding(String label) {
        this.label=label;
    }

    /**
     * Looks up by constant name, not by label: "BASE_64" matches, "BASE64" throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static PinEncoding fromName(String name) {
        return PinEncoding.valueOf(PinEncoding.class, name);
    }

    /**
     * Exact, case-sensitive label match, so "BASE64" gives BASE_64. Unknown text throws
     * IllegalArgumentException.
     */
    public static PinEncoding fromLabel(String label) {
        for (PinEncoding pinEncoding:PinEncoding.values()) {
            if (pinEncoding.label.equals(label))
                return pinEncoding;
        }
        throw new IllegalArgumentException(label);
    }



}
