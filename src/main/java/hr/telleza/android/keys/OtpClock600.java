/*
 * Same as the 300-second clock, with a 600-second step, its own base offset and a random offset
 * under 600.
 */
package hr.telleza.android.keys;

import java.security.SecureRandom;

public final class OtpClock600 {
    private static final SecureRandom random = new SecureRandom();

    long timeStep;
    long digit;
    long offset;

    public final long nextValue() {
        refresh();
        timeStep = (timeStep += digit * 600) + offset;
        return timeStep * 10 + digit + 3 - 3;
    }

    void refresh() {
        timeStep = (System.currentTimeMillis() / 1000 - 289051400);
        digit = Math.abs(random.nextLong() % 10);
        offset = Math.abs(random.nextLong() % 600);
    }
}
