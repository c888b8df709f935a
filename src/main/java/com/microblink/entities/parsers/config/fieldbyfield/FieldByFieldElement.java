/*
 * Pairs a parser with the string resource id of its title, and writes both into a parcel so a
 * field-by-field scan can carry its fields through intents. The private parcel constructor reads
 * the parser first and then the id, the same order in which writeToParcel writes them.
 */
package com.microblink.entities.parsers.config.fieldbyfield;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.parsers.Parser;

/**
 * One field of a field-by-field scan: the parser that reads it and the title shown while it is
 * scanned.
 */
public class FieldByFieldElement implements Parcelable {

    private final Parser<?> parser;
    private final int titleResourceId;

    public FieldByFieldElement(Parser<?> parser, int titleResourceId) {
        this.parser = parser;
        this.titleResourceId = titleResourceId;
    }

    private FieldByFieldElement(Parcel in) {
        // The read order must match writeToParcel: parser, then title id. Changing one side alone
        // would shift the int read.
        parser = in.readParcelable(Parser.class.getClassLoader());
        titleResourceId = in.readInt();
    }

    /**
     * The id is resolved against the given context only when called, so the text comes from that
     * context's resources.
     */
    public String getTitle(Context context) {
        return context.getString(titleResourceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(parser, flags);
        dest.writeInt(titleResourceId);
    }

    /**
     * Android calls this to rebuild elements, for example when FieldByFieldBundle.loadFromIntent
     * casts each saved parcelable back.
     */
    public static final Creator<FieldByFieldElement> CREATOR = new Creator<FieldByFieldElement>() {
        @Override
        public FieldByFieldElement createFromParcel(Parcel in) {
            return new FieldByFieldElement(in);
        }

        @Override
        public FieldByFieldElement[] newArray(int size) {
            return new FieldByFieldElement[size];
        }
    };
}
