package hr.telleza.android.keys;

/**
 * Value source of the hook probe: the current call stack is checked by {@link ReflectiveValidator}
 * and the result comes back encoded with an {@link OtpClock300}.
 */
public final class ReflectiveGuard implements ValueSource {

    @Override
    public final long nextValue() {
        // A new clock on every call, so nothing carries over between calls.
        final OtpClock300 clock = new OtpClock300();
        try {
            return new ReflectiveValidator().evaluate(new Throwable().getStackTrace(), clock);
        } catch (Exception e) {
            // a check that cannot run gives the plain clock value, like the other sources
            return clock.nextValue();
        }
    }
}
