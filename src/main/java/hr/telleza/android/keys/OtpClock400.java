/*
 * Generates time-derived codes with a 400-second step and can verify a code against the current
 * clock.
 */
package hr.telleza.android.keys;

import java.security.SecureRandom;

public final class OtpClock400 {
    private static final SecureRandom random;

    private long timeStep;
    private long digit;
    private long offset;

    static {
        random = new SecureRandom();
    }

    private void refresh() {
        timeStep = (System.currentTimeMillis() / 1000 - 420219400);
        digit = Math.abs(random.nextLong() % 10);
        offset = Math.abs(random.nextLong() % 400);
    }

    // 0 when the code lies within the current time window, 255 otherwise
    public final int verify(final long code) {
        refresh();
        // The code is split into T = code / 10 and its last digit d, and it passes when |T - d*400
        // - now| < 400. For example, with now 1000, d 3 and offset 100, T is 2300; checked 350 s
        // later, |2300 - 1200 - 1350| = 250 passes.
        long tmpCode = code / 10;
        final long tmpDigit = (code - (tmpCode * 10));
        final long tmpTimeStep = tmpCode;
        tmpCode = tmpDigit;
        return (((Math.abs(tmpTimeStep - tmpCode * 400 - this.timeStep) < 400) ? (0x0) : (0xff)) & 0xff);
    }

    public final long nextValue() {
        refresh();
        timeStep = (timeStep += digit * 400) + offset;
        return timeStep * 10 + digit + 3 - 3;
    }

    public final long peekValue() {
        refresh();
        timeStep = (timeStep += digit * 400) + offset;
        // Works like nextValue, but the result is 3 higher.
        return timeStep * 10 + digit + 3;
    }
}
