package com.microblink.recognizers.settings;

import android.os.Parcelable;

/**
 * Base of the legacy recognizers' settings. Each settings object owns one native settings
 * object, addressed by {@link #nativeContext}; a legacy recognizer is built from it.
 */
public abstract class RecognizerSettings implements Parcelable, Cloneable {

    /** handle of the native settings object */
    protected long nativeContext;

    public long getNativeContext() {
        return nativeContext;
    }

    /**
     * Returns a copy that owns its own native settings object.
     */
    public RecognizerSettings cloneSettings() {
        try {
            return (RecognizerSettings) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return true if the camera must autofocus: legacy recognizers read printed text
     */
    public boolean requiresAutofocus() {
        return true;
    }

    /**
     * @return true if the camera must be in landscape mode
     */
    public boolean requiresLandscapeMode() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
