/*
 * Holds the camera choice, the legacy API flag and the preview resolution for an overlay. The
 * Builder starts from defaults, each setter replaces one value and returns the same builder, and
 * build copies the current values into a new object whose fields are final.
 */
package com.microblink.fragment.overlay.components.settings;

import com.microblink.hardware.camera.CameraType;
import com.microblink.hardware.camera.VideoResolutionPreset;

/**
 * Camera settings of a scanning overlay; built by {@link Builder}, unchanged afterwards.
 */
public class OverlayCameraSettings {

    /**
     * Builder of {@link OverlayCameraSettings}; by default the back camera, the default preview
     * resolution and the newer camera API.
     */
    public static class Builder {
        private CameraType type = CameraType.CAMERA_BACKFACE;
        private boolean forceLegacyApi = false;
        private VideoResolutionPreset videoResolutionPreset = VideoResolutionPreset.VIDEO_RESOLUTION_DEFAULT;

        /**
         * No null check: a null type is kept and later returned as is by getType.
         */
        public Builder setType(CameraType type) {
            this.type = type;
            return this;
        }

        public Builder setForceLegacyApi(boolean forceLegacyApi) {
            this.forceLegacyApi = forceLegacyApi;
            return this;
        }

        public Builder setVideoResolutionPreset(VideoResolutionPreset videoResolutionPreset) {
            this.videoResolutionPreset = videoResolutionPreset;
            return this;
        }

        public OverlayCameraSettings build() {
            return new OverlayCameraSettings(type, forceLegacyApi, videoResolutionPreset);
        }
    }

    private final CameraType type;
    private final boolean forceLegacyApi;
    private final VideoResolutionPreset videoResolutionPreset;

    /**
     * Package-private, so outside this package the Builder is the way to make one.
     */
    OverlayCameraSettings(CameraType type, boolean forceLegacyApi, VideoResolutionPreset videoResolutionPreset) {
        this.type = type;
        this.forceLegacyApi = forceLegacyApi;
        this.videoResolutionPreset = videoResolutionPreset;
    }

    public CameraType getType() {
        return type;
    }
}
