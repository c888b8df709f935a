/*
 * Looks up each overlay attribute in a primary style and, when that yields zero or null, in a
 * secondary style. Indexes are positions in the getAttributeIds array, and both arrays stay open
 * until recycle.
 */
package com.microblink.fragment.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * Reads overlay attributes from a primary style, falling back to a secondary style
 * when the primary one does not define a value.
 */
public abstract class OverlayResources {
    private TypedArray primaryAttributes;
    private TypedArray secondaryAttributes;

    /**
     * getAttributeIds runs before any subclass constructor body, so its implementation cannot rely
     * on subclass fields.
     */
    public OverlayResources(Context context, int primaryStyleId, int secondaryStyleId) {
        primaryAttributes = context.obtainStyledAttributes(primaryStyleId, getAttributeIds());
        secondaryAttributes = context.obtainStyledAttributes(secondaryStyleId, getAttributeIds());
    }

    public int getResourceId(int index) {
        int resID = primaryAttributes.getResourceId(index, 0);
        if (resID != 0) {
            return resID;
        }

        return secondaryAttributes.getResourceId(index, 0);
    }

    public Drawable getDrawable(int index) {
        Drawable d = primaryAttributes.getDrawable(index);
        if (d != null) {
            return d;
        }

        return secondaryAttributes.getDrawable(index);
    }

    public int getColor(int index) {
        // Zero counts as unset, so a primary color of 0x00000000 (fully transparent) falls through
        // to the secondary style.
        int c = primaryAttributes.getColor(index, 0);
        if (c != 0) {
            return c;
        }

        return secondaryAttributes.getColor(index, 0);
    }

    /**
     * No getter may be called after this.
     */
    public void recycle() {
        primaryAttributes.recycle();
        secondaryAttributes.recycle();
    }

    protected abstract int[] getAttributeIds();
}
