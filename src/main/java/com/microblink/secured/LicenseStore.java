package com.microblink.secured;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * What the usage ping reports, kept in the app's private preferences: an install's user id,
 * the number of successful scans since the last confirmed ping and that ping's time.
 */
final class LicenseStore {

    private static final String PREFERENCES_NAME = "com.microblink.secured.LicenseStore";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_SCAN_COUNT = "scanCount";
    private static final String KEY_LAST_CHECK_TIME = "lastCheckTime";

    private final SharedPreferences preferences;

    LicenseStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return time of the last confirmed ping in milliseconds since the epoch, 0 if none
     */
    long getLastCheckTime() {
        return preferences.getLong(KEY_LAST_CHECK_TIME, 0);
    }

    /**
     * @return this install's user id, made on first use
     */
    synchronized String getUserId() {
        String userId = preferences.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_USER_ID, userId).apply();
        }
        return userId;
    }

    /**
     * @return successful scans since the last confirmed ping
     */
    long getScanCount() {
        return preferences.getLong(KEY_SCAN_COUNT, 0);
    }

    /** Counts one successful scan. */
    synchronized void recordScan() {
        preferences.edit().putLong(KEY_SCAN_COUNT, getScanCount() + 1).apply();
    }

    /** The ping server took the report: the count starts again and the time is kept. */
    synchronized void onPingConfirmed() {
        preferences.edit().putLong(KEY_SCAN_COUNT, 0).putLong(KEY_LAST_CHECK_TIME, System.currentTimeMillis()).apply();
    }
}
