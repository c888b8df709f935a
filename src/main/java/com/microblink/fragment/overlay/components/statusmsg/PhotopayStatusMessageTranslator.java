/*
 * Maps each scanning status event to the Android string resource ID of the message shown to the
 * user, with some events sharing one message.
 */
package com.microblink.fragment.overlay.components.statusmsg;

import com.microblink.library.R;

public class PhotopayStatusMessageTranslator implements StatusMessageTranslator {

    @Override
    public int getMessage( Event event ) {
        switch ( event ) {
            case DETECTION_CAMERA_AT_ANGLE:
                return R.string.mb_camera_at_angle;
            case DETECTION_CAMERA_TOO_HIGH:
                return R.string.mb_camera_too_high;
            case DETECTION_CAMERA_TOO_NEAR:
                return R.string.mb_camera_too_near;
            case RECOGNITION_SUCCESS:
                return R.string.mb_full_recognition;
            case RECOGNITION_UNSUCCESSFUL:
                return R.string.mb_no_recognition;
            case RECOGNITION_PARTIAL:
                return R.string.mb_partial_recognition;
            case DETECTION_PARTIAL_OBJECT:
                return R.string.mb_partial_detected;
            case AUTOFOCUS_FAILED:
                return R.string.mb_autofocus_fail;
            case DETECTION_SUCCESS:
            // Both detection success paths show the same processing message.
            case DETECTION_FALLBACK_SUCCESS:
                return R.string.mb_processing;
            // Both the initial state and a failed detection prompt the user to align the camera.
            case INITIAL:
            case DETECTION_FAILED:
                return R.string.mb_align;
            // Android never uses 0 as a resource ID, so 0 marks events that have no message here.
            default:
                return 0;
        }
    }
}
