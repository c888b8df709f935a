package hr.telleza.android.rasp_sdk.detection.callback;

/**
 * The kinds of tampering the runtime checks report.
 */
public enum DetectedTamperingType {
    DEBUGGING,
    EMULATOR,
    ROOT,
    HOOK
}
