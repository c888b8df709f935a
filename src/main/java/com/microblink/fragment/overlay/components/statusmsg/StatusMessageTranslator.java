package com.microblink.fragment.overlay.components.statusmsg;

/**
 * Maps scanning events to the string resource of the status message shown for them.
 */
public interface StatusMessageTranslator {

    enum Event {
        INITIAL,
        DETECTION_SUCCESS,
        DETECTION_FALLBACK_SUCCESS,
        DETECTION_FAILED,
        DETECTION_PARTIAL_OBJECT,
        DETECTION_CAMERA_AT_ANGLE,
        DETECTION_CAMERA_TOO_HIGH,
        DETECTION_CAMERA_TOO_NEAR,
        RECOGNITION_SUCCESS,
        RECOGNITION_PARTIAL,
        RECOGNITION_UNSUCCESSFUL,
        AUTOFOCUS_FAILED
    }

    /**
     * @return string resource of the message, 0 for none
     */
    int getMessage(Event event);
}
