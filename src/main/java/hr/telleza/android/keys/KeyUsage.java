/*
 * Lists key usages and converts them in both directions: toDataModelUsage maps a usage to a
 * ProtectedValue constant from AlgorithmIds, and fromUsageType maps a KeyUsage2 value to a usage.
 */
package hr.telleza.android.keys;

import hr.telleza.android.keys.ServerConfig.AlgorithmIds;
import hr.telleza.android.tokenbasesdk.dataModel.ProtectedValue;

public enum KeyUsage {

    UNLOCK, OTP, CHALLENGE_RESPONSE, INTEGRITY, PIN;

    /**
     * PIN has no case, so it reaches the throw and fails; a null usage makes the switch itself
     * throw NullPointerException.
     */
    public static ProtectedValue toDataModelUsage(KeyUsage usage) {
        switch (usage) {
            case CHALLENGE_RESPONSE:
                return AlgorithmIds.modeWrite;
            case INTEGRITY:
                return AlgorithmIds.modeSign;
            case UNLOCK:
                return AlgorithmIds.modeNone;
            case OTP:
                return AlgorithmIds.modeRead;
        }
        throw new RuntimeException("Unsupported KeyUsage");
    }

    /**
     * CR becomes CHALLENGE_RESPONSE and the other three map by name; any other KeyUsage2 value
     * leaves keyUsage null and throws.
     */
    public static KeyUsage fromUsageType(KeyUsage2 type) {
        KeyUsage keyUsage = null;

        switch (type) {
            case CR:
                keyUsage = CHALLENGE_RESPONSE;
                break;
            case INTEGRITY:
                keyUsage = INTEGRITY;
                break;
            case OTP:
                keyUsage = OTP;
                break;
            case UNLOCK:
                keyUsage = UNLOCK;
                break;
        }
        if (null != keyUsage) {
            return keyUsage;
        } else {
            throw new RuntimeException("Unsupported key usage type!");
        }
    }
}
