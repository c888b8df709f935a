/*
 * Holds the document verification texts, whose Builder starts from the document wording for the
 * first side, second side and flip card keys. Objects come only from Builder.build or from a
 * parcel, since the constructor is private.
 */
package com.microblink.fragment.overlay.blinkid.documentverification;

import android.content.Context;
import android.os.Parcel;

import com.microblink.fragment.overlay.OverlayStringsBuilder;
import com.microblink.fragment.overlay.blinkcard.scanlineui.ScanLineOverlayStrings;
import com.microblink.library.R;

/**
 * Texts of the {@link DocumentVerificationOverlayView}; made by {@link Builder}, which starts
 * from the library's document texts.
 */
public class DocumentVerificationOverlayStrings extends ScanLineOverlayStrings {

    public static class Builder extends OverlayStringsBuilder<Builder, StringKey> {

        /**
         * Each key is seeded here, so a build with no further calls already has all three document
         * texts.
         */
        public Builder(Context context) {
            super(context);
            putString(StringKey.FIRST_SIDE_INSTRUCTIONS, getString(R.string.mb_document_front_instructions));
            putString(StringKey.SECOND_SIDE_INSTRUCTIONS, getString(R.string.mb_document_back_instructions));
            putString(StringKey.FLIP_CARD_INSTRUCTIONS, getString(R.string.mb_document_flip_instructions));
        }

        /**
         * Lets the inherited builder methods return this Builder, keeping chained calls typed.
         */
        @Override
        protected Builder self() {
            return this;
        }

        public DocumentVerificationOverlayStrings build() {
            return new DocumentVerificationOverlayStrings(toArray(this));
        }
    }

    private DocumentVerificationOverlayStrings(String[] strings) {
        super(strings);
    }

    public static final Creator<DocumentVerificationOverlayStrings> CREATOR = new Creator<DocumentVerificationOverlayStrings>() {
        @Override
        public DocumentVerificationOverlayStrings createFromParcel(Parcel in) {
            // Reads the texts back as one string array and goes through the same constructor as
            // the Builder.
            return new DocumentVerificationOverlayStrings(in.createStringArray());
        }

        @Override
        public DocumentVerificationOverlayStrings[] newArray(int size) {
            return new DocumentVerificationOverlayStrings[size];
        }
    };
}
