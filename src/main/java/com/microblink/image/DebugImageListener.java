package com.microblink.image;

import android.os.Parcelable;

/**
 * Receives debug images made while processing. Parcelable so UI settings can hand it to the
 * scan activity through an intent.
 */
public interface DebugImageListener extends Parcelable {
}
