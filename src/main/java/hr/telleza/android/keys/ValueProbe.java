/*
 * Turns a value source into a tamper probe. When the low nibble of flags is set, it checks the
 * source's next value against a fresh 500-second clock window, returning that nibble if the value
 * fits and 0 otherwise, so results stay within 0 to 15.
 */
package hr.telleza.android.keys;

public final class ValueProbe implements TamperProbe {
    private final ValueSource source;

    public ValueProbe(final ValueSource source) {
        this.source = source;
    }

    @Override
    public final long nextValue() {
        return this.source.nextValue();
    }

    @Override
    public final int probe(final int flags) {
        final OtpClock500 clock = new OtpClock500();
        int result = flags & 0xf;
        if (result > 0) {
            long tmpCode = nextValue();
            clock.refresh();
            long tmpCode2 = tmpCode / 10;
            final long tmpDigit = (tmpCode - (tmpCode2 * 10));
            final long tmpTimeStep = tmpCode2;
            tmpCode2 = tmpDigit;
            // This is the same window test as OtpClock400.verify with a 500 step. For example,
            // with timeStep 2600 and digit 3 against now 1000, the gap is 100, so flags 0x23
            // yields 3.
            result = (Math.abs(tmpTimeStep - tmpCode2 * 500 - clock.timeStep) < 500) ? 15 : 240;
            if (result == 0xf) {
                return flags & 0xf;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }
}
