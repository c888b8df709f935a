package hr.telleza.android.keys;

/**
 * Folds a check over an object array into a clock encoded value.
 */
public interface ResultHandler {
    /**
     * @param objects  the objects to check.
     * @param otpClock the clock the value is encoded with.
     * @return the encoded value.
     * @throws Exception when the check cannot be run.
     */
    long evaluate(Object[] objects, OtpClock300 otpClock) throws Exception;
}
