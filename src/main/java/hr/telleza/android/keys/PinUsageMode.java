/*
 * Names the PIN usage modes, each carrying a text label.
 */
package hr.telleza.android.keys;

public enum PinUsageMode {
    LOCAL("Local"),
    PREPEND("Prepend"),
    APPEND("Append"),
    ALGORITHMIC("Algorithmic");

    final String label;

    PinUsageMode(final String label) {
        this.label=label;
    }

    /**
     * Matches the constant name exactly, for example "APPEND". The label "Append" throws
     * IllegalArgumentException.
     */
    public static PinUsageMode fromName(String name) {
        return PinUsageMode.valueOf(PinUsageMode.class, name);
    }
}
