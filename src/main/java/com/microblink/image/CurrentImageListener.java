package com.microblink.image;

import android.os.Parcelable;

/**
 * Receives the image currently being processed. Parcelable so UI settings can hand it to the
 * scan activity through an intent.
 */
public interface CurrentImageListener extends Parcelable {
}
