/*
 * Returns flag bits 12 to 15 when any of them is set and OtpClock400.verify gives 0 for the
 * source's next value, and 0 otherwise.
 */
package hr.telleza.android.keys;

public final class MaskedTimeGate implements TamperProbe {
    private final ValueSource source;

    public MaskedTimeGate(final ValueSource source) {
        this.source = source;
    }

    @Override
    public final int probe(final int flags) {
        final OtpClock400 clock = new OtpClock400();
        final int masked = flags & 0b1111000000000000;

        // Because && short-circuits, the source is only queried when one of the masked bits is
        // set.
        if (masked > 0 && clock.verify(nextValue()) == 0) {
            return masked;
        }

        return 0;
    }

    @Override
    public final long nextValue() {
        return source.nextValue();
    }
}
