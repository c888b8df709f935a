/*
 * Returns flag bits 8 to 11 when any of them is set and a value from the source matches an
 * OtpClock300 time step, and 0 otherwise.
 */
package hr.telleza.android.keys;

public final class DeltaTimeGate implements TamperProbe {
    private final ValueSource source;

    public DeltaTimeGate(final ValueSource source) {
        this.source = source;
    }

    @Override
    public final int probe(final int flags) {
        final OtpClock300 clock = new OtpClock300();
        final int masked = flags & 0x0F00;

        if (masked > 0) {
            final long value = nextValue();
            clock.refresh();
            // Splits the value into its time step and last decimal digit.
            final long step = value / 10L;
            // For a non-negative value this is the last decimal digit, and each digit unit moves
            // the expected step by 300.
            final long digit = value - step * 10L;
            final long offset = digit * 300L;

            // The check passes when step minus offset is within 299 of the refreshed clock step.
            // Example: value 41003 gives step 4100, digit 3 and offset 900, so it passes for a
            // clock step from 2901 to 3499.
            if ((Math.abs(step - offset - clock.timeStep) < 300L ? 0 : 255) == 0) {
                return masked;
            }
        }

        return 0;
    }

    @Override
    public final long nextValue() {
        return source.nextValue();
    }
}
