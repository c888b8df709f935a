/*
 * Adds a style resource and a set of overlay strings to the shared BlinkID settings base and
 * supplies the overlay view built from them, while fixing the screen to portrait. The setters
 * store entries under this class's own keys, and createOverlayView reads them back when the base
 * asks for a view.
 */
package com.microblink.uisettings;

import android.content.Intent;

import com.microblink.activity.DocumentVerificationActivity;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.fragment.overlay.blinkid.BlinkIdOverlayView;
import com.microblink.fragment.overlay.blinkid.documentverification.DocumentVerificationOverlayStrings;
import com.microblink.fragment.overlay.blinkid.documentverification.DocumentVerificationOverlayView;

public class DocumentVerificationUISettings extends BaseBlinkIdUiSettings {

    private static final String overlayStyleKey = UISettings.createKey("DocumentVerificationUISettings", "style");
    private static final String stringsKey = UISettings.createKey("DocumentVerificationUISettings", "strings");

    public DocumentVerificationUISettings(RecognizerBundle recognizerBundle) {
        super(recognizerBundle);
    }

    public DocumentVerificationUISettings(Intent intent) {
        super(intent);
    }

    /**
     * Specifies style of the {@link DocumentVerificationOverlayView}.
     *
     * @param resourceID resource id with styles
     */
    public void setOverlayViewStyle(int resourceID) {
        putInt(overlayStyleKey, resourceID);
    }

    /**
     * Configures overlay view strings used.
     *
     * @param overlayStrings instance of {@link DocumentVerificationOverlayStrings} class.
     */
    public void setStrings(DocumentVerificationOverlayStrings overlayStrings) {
        putParcelable(stringsKey, overlayStrings);
    }

    /**
     * Strings are read with no default and the style falls back to 0, so an instance with neither
     * setter called still gets a view; a new view is made on every call.
     */
    @Override
    protected BlinkIdOverlayView createOverlayView() {
        DocumentVerificationOverlayStrings uiStrings = (DocumentVerificationOverlayStrings) getParcelable(stringsKey);
        int overlayStyleRes = getInt(overlayStyleKey, 0);
        return new DocumentVerificationOverlayView(true, uiStrings, overlayStyleRes, null);
    }

    @Override
    public Class<?> getTargetActivity() {
        return DocumentVerificationActivity.class;
    }

    @Override
    protected boolean isLockedToPortrait() {
        return true;
    }

}
