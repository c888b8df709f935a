/*
 * Checks the value from the wrapped ValueSource against a fresh OtpClock600 time step. probe
 * returns its argument's high nibble when the decoded value lies within 600 of that step, and 0
 * otherwise or when that nibble is zero.
 */
package hr.telleza.android.keys;

public final class OtpValidator implements TamperProbe {

    private final ValueSource clock;

    @Override
    public final int probe(final int value) {
        int result;
        long clockValue;
        OtpClock600 clock600 = new OtpClock600();

        if ((result = value & 0xf0) <= 0) {
            result = 0;
            return result;
        }
        // Splits the value into its tens part and last digit, e.g. 12345 compares 1234 − 5 × 600
        // against timeStep.
        clockValue = this.nextValue();
        clock600.refresh();

        // the encoded value must lie within 600 of the current time step
        result = Math.abs(clockValue / 10L - (clockValue - clockValue / 10L * 10L)
                * 600L - clock600.timeStep)
                < 600L ? 0xf : 0xf0;

        result = result == 15 ? value & 0xf0 : 0;
        return result;
    }

    public OtpValidator(final ValueSource clock) {
        this.clock = clock;
    }

    @Override
    public final long nextValue() {
        long value;
        value = this.clock.nextValue();
        return value;
    }
}
