/*
 * Holds the three scan-line overlay texts in an array indexed by StringKey ordinal. The Builder
 * starts each key with the library's text, toArray turns the builder into that array, and the
 * parcel writes and reads the array unchanged.
 */
package com.microblink.fragment.overlay.blinkcard.scanlineui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.fragment.overlay.OverlayStringsBuilder;
import com.microblink.library.R;

/**
 * Texts of the {@link ScanLineOverlayView}; made by {@link Builder}, which starts from the
 * library's texts.
 */
public class ScanLineOverlayStrings implements Parcelable {

    /**
     * Each key's ordinal is the array index, also inside a parcel, so reordering keys changes
     * which text each index gives.
     */
    public enum StringKey {
        FIRST_SIDE_INSTRUCTIONS,
        SECOND_SIDE_INSTRUCTIONS,
        FLIP_CARD_INSTRUCTIONS
    }

    public static class Builder extends OverlayStringsBuilder<Builder, StringKey> {

        public Builder(Context context) {
            super(context);
            // These are defaults; callers may replace them through the inherited setters before
            // build.
            putString(StringKey.FIRST_SIDE_INSTRUCTIONS, getString(R.string.mb_card_front_instructions));
            putString(StringKey.SECOND_SIDE_INSTRUCTIONS, getString(R.string.mb_card_back_instructions));
            putString(StringKey.FLIP_CARD_INSTRUCTIONS, getString(R.string.mb_card_flip_instructions));
        }

        /**
         * Lets the inherited setters return Builder, so calls can be chained.
         */
        @Override
        protected Builder self() {
            return this;
        }

        public ScanLineOverlayStrings build() {
            return new ScanLineOverlayStrings(toArray(this));
        }
    }

    /**
     * @return the builder's strings indexed by {@link StringKey#ordinal()}
     */
    protected static String[] toArray(OverlayStringsBuilder<?, StringKey> builder) {
        // The array has one slot per key, filled from the builder at the key's ordinal.
        String[] strings = new String[StringKey.values().length];
        for (StringKey key : StringKey.values()) {
            strings[key.ordinal()] = builder.getStringForKey(key);
        }
        return strings;
    }

    /** indexed by {@link StringKey#ordinal()} */
    private final String[] strings;

    protected ScanLineOverlayStrings(String[] strings) {
        this.strings = strings;
    }

    /**
     * Looks up the text by the key's ordinal, the index toArray used to store it.
     */
    public String getString(StringKey key) {
        return strings[key.ordinal()];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(strings);
    }

    public static final Creator<ScanLineOverlayStrings> CREATOR = new Creator<ScanLineOverlayStrings>() {
        @Override
        public ScanLineOverlayStrings createFromParcel(Parcel in) {
            // createStringArray reads back the array that writeStringArray wrote, with the same
            // ordinal positions.
            return new ScanLineOverlayStrings(in.createStringArray());
        }

        @Override
        public ScanLineOverlayStrings[] newArray(int size) {
            return new ScanLineOverlayStrings[size];
        }
    };
}
