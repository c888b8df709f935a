/*
 * Holds the settings of one provisioned key slot: identifiers, usage, OTP algorithm, secret bytes,
 * time, interval and counter values, digit count, OCRA suite and PIN policy.
 */
package hr.telleza.android.keys;

public class DskppSlot {

    String slotId;
    String applicationProfileName;
    KeyUsage keyUsage;
    OtpAlgorithm authenticationAlgorithm;
    byte[] secret;
    /**
     * The boxed Long and Integer fields can be null, and toString then prints null for them.
     */
    Long time;
    Long timeInterval;
    Long movingFactor;
    Integer codeDigits;
    String ocraSuite;
    PinPolicy pinPolicy;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DskppSlot{");
        sb.append("slotId='").append(slotId).append('\'');
        sb.append(", applicationProfileName='").append(applicationProfileName).append('\'');
        sb.append(", keyUsage=").append(keyUsage);
        sb.append(", authenticationAlgorithm=").append(authenticationAlgorithm);
        // Only the secret's length is printed, so a 20-byte secret appears as <20 bytes> and the
        // key bytes never reach the output.
        sb.append(", secret=").append(secret == null ? "null" : "<" + secret.length + " bytes>");
        sb.append(", time=").append(time);
        sb.append(", timeInterval=").append(timeInterval);
        sb.append(", movingFactor=").append(movingFactor);
        sb.append(", codeDigits=").append(codeDigits);
        sb.append(", ocraSuite='").append(ocraSuite).append('\'');
        sb.append(", PINPolicy=").append(pinPolicy);
        sb.append('}');
        return sb.toString();
    }
}
