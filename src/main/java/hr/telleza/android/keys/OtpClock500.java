/*
 * Same as the 300-second clock with a 500 step. The fields are package-private so ValueProbe can
 * read timeStep after calling refresh.
 */
package hr.telleza.android.keys;

import java.security.SecureRandom;

public final class OtpClock500 {
    private static final SecureRandom random = new SecureRandom();

    long timeStep;
    long digit;
    long offset;

    public final long nextValue() {
        refresh();
        timeStep = (timeStep += digit * 500) + offset;
        return timeStep * 10 + digit + 3 - 3;
    }

    void refresh() {
        timeStep = (System.currentTimeMillis() / 1000 - 309916800);
        digit = Math.abs(random.nextLong() % 10);
        offset = Math.abs(random.nextLong() % 500);
    }
}
