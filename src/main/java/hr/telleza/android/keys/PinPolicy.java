/*
 * Holds PIN rules for a slot: key id, usage mode, maximum failed attempts, length bounds and
 * encoding, all nullable.
 */
package hr.telleza.android.keys;

public final class PinPolicy {

    String pinKeyId;
    String pinUsageMode;
    Long maxFailedAttempts;
    Long maxLength;
    Long minLength;
    String pinEncoding;

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("PINPolicy{");
        sb.append("pinKeyId='").append(pinKeyId).append('\'');
        sb.append(", pinUsageMode='").append(pinUsageMode).append('\'');
        sb.append(", maxFailedAttempts=").append(maxFailedAttempts);
        sb.append(", maxLength=").append(maxLength);
        sb.append(", minLength=").append(minLength);
        sb.append(", pinEncoding='").append(pinEncoding).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
