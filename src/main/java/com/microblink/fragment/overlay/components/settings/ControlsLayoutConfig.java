package com.microblink.fragment.overlay.components.settings;

/**
 * Which controls a basic overlay shows besides the viewfinder.
 */
public class ControlsLayoutConfig {

    private final boolean statusShown;

    private ControlsLayoutConfig(boolean statusShown) {
        this.statusShown = statusShown;
    }

    /**
     * @return controls without the status message
     */
    public static ControlsLayoutConfig createDefault() {
        return new ControlsLayoutConfig(false);
    }

    /**
     * @return controls with the status message under the viewfinder
     */
    public static ControlsLayoutConfig createDefaultWithStatus() {
        return new ControlsLayoutConfig(true);
    }

    public boolean isStatusShown() {
        return statusShown;
    }
}
