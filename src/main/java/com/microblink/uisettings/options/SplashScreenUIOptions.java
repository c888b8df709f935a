package com.microblink.uisettings.options;

/**
 * Options that set the layout shown while the camera starts.
 */
public interface SplashScreenUIOptions {

    void setSplashScreenLayoutResourceID(int resourceID);
}
