package com.microblink.uisettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.microblink.fragment.overlay.BaseOverlayController;
import com.microblink.view.recognition.ScanResultListener;

/**
 * Base of the UI settings of a scan activity. Setters store values in one bundle under keys made
 * by {@link #createKey}; {@link #saveToIntent} hands that bundle to the activity named by
 * {@link #getTargetActivity}, which reads it back with the {@link #UISettings(Intent)} constructor.
 *
 * @param <C> type of the overlay controller the settings create
 */
public abstract class UISettings<C extends BaseOverlayController> {

    private static final String INTENT_EXTRA_KEY = UISettings.createKey("UISettings", "bundle");

    private final Bundle settings;

    public UISettings() {
        settings = new Bundle();
    }

    /**
     * Reads the settings written by {@link #saveToIntent}; an intent without them gives empty
     * settings, so every getter returns its default.
     */
    public UISettings(Intent intent) {
        Bundle saved = intent.getBundleExtra(INTENT_EXTRA_KEY);
        settings = saved != null ? saved : new Bundle();
        settings.setClassLoader(getClass().getClassLoader());
    }

    /**
     * @return key unique to the owner class and the setting name
     */
    public static String createKey(String owner, String name) {
        return "com.microblink.uisettings." + owner + "." + name;
    }

    protected void putInt(String key, int value) {
        settings.putInt(key, value);
    }

    protected int getInt(String key, int defaultValue) {
        return settings.getInt(key, defaultValue);
    }

    protected void putBoolean(String key, boolean value) {
        settings.putBoolean(key, value);
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    protected void putParcelable(String key, Parcelable value) {
        settings.putParcelable(key, value);
    }

    /**
     * @return the stored value, null when none was stored
     */
    protected Parcelable getParcelable(String key) {
        return settings.getParcelable(key);
    }

    /**
     * @return the stored value, or defaultValue when none was stored
     */
    @SuppressWarnings("unchecked")
    protected <T> T getParcelableOrDefault(String key, T defaultValue) {
        Parcelable value = settings.getParcelable(key);
        return value != null ? (T) value : defaultValue;
    }

    /**
     * Writes the settings into the intent that starts {@link #getTargetActivity()}.
     */
    public void saveToIntent(Intent intent) {
        intent.putExtra(INTENT_EXTRA_KEY, settings);
    }

    /**
     * Creates the controller that lays out the camera view and the overlay in the owner activity.
     */
    public abstract C createOverlayController(Activity owner, ScanResultListener scanResultListener);

    /**
     * @return the activity class that scans with these settings
     */
    public abstract Class<?> getTargetActivity();
}
