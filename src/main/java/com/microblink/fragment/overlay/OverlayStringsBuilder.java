/*
 * Collects caller-supplied strings by key and returns the concrete builder from putString, so that
 * calls can be chained on the subclass type.
 */
package com.microblink.fragment.overlay;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class OverlayStringsBuilder<Self, Key> {
    private Context mContext;
    private Map<Key, String> strings;

    public OverlayStringsBuilder(Context context) {
        this.strings = new HashMap<>();
        this.mContext = context;
    }

    public String getString(int stringResource) {
        return mContext.getString(stringResource);
    }

    /**
     * Null when no string was put for the key.
     */
    public String getStringForKey(Key key) {
        return strings.get(key);
    }

    public Self putString(Key key, String string) {
        // A null string is skipped, which leaves any earlier value for the key in place.
        if (string != null) {
            strings.put(key, string);
        }
        return self();
    }

    protected abstract Self self();
}
