package hr.telleza.android.rasp_sdk.detection.callback;

import java.util.Set;

/**
 * Told of the tampering found by a check whose configuration asks for the user to be notified.
 */
public interface TamperingNotificationCallback {
    void onTamperingDetected(Set<DetectedTamperingType> detectedTamperingTypes);
}
