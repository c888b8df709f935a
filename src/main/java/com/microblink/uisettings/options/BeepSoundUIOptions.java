package com.microblink.uisettings.options;

/**
 * Options that set the sound played when scanning succeeds.
 */
public interface BeepSoundUIOptions {

    void setBeepSoundResourceID(int resourceID);
}
