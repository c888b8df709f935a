/*
 * Keeps a handle to natively built Czech slip recognizer settings in nativeContext and offers no
 * options of its own. A parcel carries no data, so the receiving side gets new default settings,
 * whereas cloneSettings and clone keep the source's native state by wrapping the handle from
 * nativeClone.
 */
package com.microblink.recognizers.photopay.czechia.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognizers.settings.RecognizerSettings;

public class CzechSlipRecognizerSettings extends RecognizerSettings {

    public CzechSlipRecognizerSettings() {
        nativeContext = nativeConstruct();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public static final Parcelable.Creator<CzechSlipRecognizerSettings> CREATOR = new Parcelable.Creator<CzechSlipRecognizerSettings>() {
        @Override
        public CzechSlipRecognizerSettings createFromParcel(Parcel parcel) {
            // The parcel is left unread because writeToParcel puts nothing in it.
            return new CzechSlipRecognizerSettings();
        }

        @Override
        public CzechSlipRecognizerSettings[] newArray(int size) {
            return new CzechSlipRecognizerSettings[size];
        }
    };

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Routes through cloneSettings, so both entry points share one native copy path.
        return cloneSettings();
    }

    /**
     * Wraps a given handle instead of constructing one.
     */
    private CzechSlipRecognizerSettings(long nativeContext) {
        this.nativeContext = nativeContext;
    }

    /**
     * Returns the exact clone of this Settings object.
     * @return Clone of this object
     */
    @Override
    public CzechSlipRecognizerSettings cloneSettings() {
        return new CzechSlipRecognizerSettings(nativeClone(getNativeContext()));
    }

    private static native long nativeConstruct();

    private static native long nativeClone(long nativeContext);
}
