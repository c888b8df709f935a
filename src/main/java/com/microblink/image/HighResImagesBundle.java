package com.microblink.image;

import android.content.Intent;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Full camera frames captured when scanning succeeded, handed back to the caller in the result
 * intent.
 */
public class HighResImagesBundle {

    private static final String INTENT_EXTRA_KEY = "com.microblink.image.HighResImagesBundle.images";

    private final ArrayList<Bitmap> images = new ArrayList<>();

    public void saveToIntent(Intent intent) {
        intent.putParcelableArrayListExtra(INTENT_EXTRA_KEY, images);
    }
}
