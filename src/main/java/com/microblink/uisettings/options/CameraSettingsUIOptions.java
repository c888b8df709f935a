package com.microblink.uisettings.options;

import com.microblink.hardware.camera.VideoResolutionPreset;

/**
 * Options that configure the camera used for scanning.
 */
public interface CameraSettingsUIOptions {

    void setUsingLegacyCameraAPI(boolean legacy);

    void setCameraVideoPreset(VideoResolutionPreset videoPreset);
}
