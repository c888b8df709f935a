package com.microblink.entities.recognizers;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The recognizers used in one scan. The bundle travels to the scan activity in an Intent and
 * back with the results: {@link #saveToIntent} puts it in, {@link #loadFromIntent} takes the
 * results out into this bundle's own recognizers.
 */
public final class RecognizerBundle implements Parcelable {

    /** Intent extra under which the bundle travels */
    private static final String INTENT_EXTRA_KEY = "com.microblink.entities.recognizers.RecognizerBundle";

    private Recognizer[] recognizers;

    public RecognizerBundle(Recognizer... recognizers) {
        this.recognizers = recognizers;
    }

    public Recognizer[] getRecognizers() {
        return recognizers;
    }

    /**
     * Puts this bundle with its recognizers and their results into the intent.
     */
    public void saveToIntent(Intent intent) {
        intent.putExtra(INTENT_EXTRA_KEY, this);
    }

    /**
     * Takes the bundle from the intent and copies each of its results into the recognizer at the
     * same place in this bundle. An intent without a bundle leaves the recognizers as they are.
     */
    public void loadFromIntent(Intent intent) {
        intent.setExtrasClassLoader(RecognizerBundle.class.getClassLoader());
        RecognizerBundle loaded = intent.getParcelableExtra(INTENT_EXTRA_KEY);
        if (loaded == null) {
            return;
        }
        if (recognizers.length == 0) {
            recognizers = loaded.recognizers;
            return;
        }
        for (int i = 0; i < recognizers.length; i++) {
            recognizers[i].consumeResultFrom(loaded.recognizers[i]);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(recognizers.length);
        for (Recognizer recognizer : recognizers) {
            dest.writeParcelable(recognizer, flags);
        }
    }

    private RecognizerBundle(Parcel source) {
        recognizers = new Recognizer[source.readInt()];
        for (int i = 0; i < recognizers.length; i++) {
            recognizers[i] = source.readParcelable(Recognizer.class.getClassLoader());
        }
    }

    public static final Parcelable.Creator<RecognizerBundle> CREATOR = new Parcelable.Creator<RecognizerBundle>() {
        @Override
        public RecognizerBundle createFromParcel(Parcel source) {
            return new RecognizerBundle(source);
        }

        @Override
        public RecognizerBundle[] newArray(int size) {
            return new RecognizerBundle[size];
        }
    };
}
