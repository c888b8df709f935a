package com.microblink.entities.parsers.config.fieldbyfield;

import android.content.Intent;
import android.os.Parcelable;

/**
 * The fields of a field-by-field scan, in scanning order; sent to the scan activity and back
 * with the parsers' results through intents.
 */
public class FieldByFieldBundle {

    private static final String INTENT_EXTRA_KEY = "com.microblink.entities.parsers.config.fieldbyfield.FieldByFieldBundle";

    private FieldByFieldElement[] elements;

    public FieldByFieldBundle(FieldByFieldElement... elements) {
        this.elements = elements;
    }

    public FieldByFieldElement[] getElements() {
        return elements;
    }

    public void saveToIntent(Intent intent) {
        intent.putExtra(INTENT_EXTRA_KEY, elements);
    }

    /**
     * Replaces the elements with those saved in the intent; an intent without them leaves none.
     */
    public void loadFromIntent(Intent intent) {
        intent.setExtrasClassLoader(FieldByFieldElement.class.getClassLoader());
        Parcelable[] saved = intent.getParcelableArrayExtra(INTENT_EXTRA_KEY);
        elements = new FieldByFieldElement[saved == null ? 0 : saved.length];
        for (int i = 0; i < elements.length; i++) {
            elements[i] = (FieldByFieldElement) saved[i];
        }
    }
}
